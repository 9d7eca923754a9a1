/*
 * Empty marker combining ElGamalKey and DLPublicKey, and so also DHPublicKey's getY.
 */
package com.telnovik.crypto.interfaces;

public interface ElGamalPublicKey extends ElGamalKey, DLPublicKey
{
}
