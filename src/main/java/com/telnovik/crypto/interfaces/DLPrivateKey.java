/*
 * Empty marker joining DLKey with DHPrivateKey, so private keys carry both types.
 */
package com.telnovik.crypto.interfaces;

import javax.crypto.interfaces.DHPrivateKey;

public interface DLPrivateKey extends DLKey, DHPrivateKey
{
}
