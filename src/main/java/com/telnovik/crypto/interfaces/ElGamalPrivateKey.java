/*
 * Empty marker combining ElGamalKey and DLPrivateKey, and so also DHPrivateKey's getX.
 */
package com.telnovik.crypto.interfaces;

public interface ElGamalPrivateKey extends ElGamalKey, DLPrivateKey
{
}
