/*
 * Lets any key type expose the ElGamalParams object it carries.
 */
package com.telnovik.security.interfaces;

public interface ElGamalKey {

  public ElGamalParams getParams ();

}
