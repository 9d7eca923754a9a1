/*
 * Empty marker narrowing DLKey to ElGamal keys; adds no methods or constants.
 */
package com.telnovik.crypto.interfaces;

public interface ElGamalKey extends DLKey
{
}
