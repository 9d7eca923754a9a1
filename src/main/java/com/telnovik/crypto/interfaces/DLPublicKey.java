/*
 * Empty marker joining DLKey with DHPublicKey for public keys of this family.
 */
package com.telnovik.crypto.interfaces;

import javax.crypto.interfaces.DHPublicKey;

public interface DLPublicKey extends DLKey, DHPublicKey
{
}
