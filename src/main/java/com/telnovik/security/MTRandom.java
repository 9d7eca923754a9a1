package com.telnovik.security;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

/**
 * SecureRandom created from a given seed.
 */
public final class MTRandom extends SecureRandom {
   
   /** Creates a new instance of MTRandom */
   public MTRandom( byte []secret) {
      super( secret);
   }
   
   static public void main( String args[]) {
      
      Random random = new Random( new Date().getTime());
      byte[] secret = new byte[128];
      
      random.nextBytes( secret);
      
      new MTRandom( secret);
   }
}
