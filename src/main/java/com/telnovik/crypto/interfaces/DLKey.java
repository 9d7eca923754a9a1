/*
 * Empty marker extending DHKey, adding no methods; the DL key interfaces build on it.
 */
package com.telnovik.crypto.interfaces;

import javax.crypto.interfaces.DHKey;

public interface DLKey extends DHKey
{
}
