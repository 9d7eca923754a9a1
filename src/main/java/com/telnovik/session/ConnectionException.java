/*
 * An IOException for failed connections whose message is localized text kept in its own field. The
 * int constructor maps a PDefinitions connection code to a bundle string, the String constructor
 * keeps the given text as is, and the no-argument form leaves the text empty; getMessage returns
 * this text rather than the inherited message.
 */
package com.telnovik.session;

import com.telnovik.Client;
import com.telnovik.session.protocol.PDefinitions;

import java.io.IOException;

public class ConnectionException
       extends IOException {

   /**
    * Returned by getMessage; no constructor passes text to super, so this is the only message.
    */
   private String error = "";


   public ConnectionException() {
   }


   /**
    *  Creates an exception whose message matches the given error code
    */
   public ConnectionException(int error) {
      switch (error) {
         case PDefinitions.CONN_SERVER_BUSY:
            this.error = Client.bundle.getString("SESSION_CONN_SERVER_BUSY");
            break;
         case PDefinitions.CONN_SERVER_FULL:
            this.error = Client.bundle.getString("SESSION_CONN_SERVER_FULL");
            break;
         case PDefinitions.CONN_SPOOFING_ERR:
            this.error = Client.bundle.getString("SESSION_CONN_SPOOFING_ERR");
            break;
         case PDefinitions.CONN_TIMEOUT_ERR:
            this.error = Client.bundle.getString("SESSION_CONN_TIMEOUT_ERR");
            break;
         case PDefinitions.CONN_PARM_ERR:
            this.error = Client.bundle.getString("SESSION_CONN_PARM_ERR");
            break;
         case PDefinitions.CONN_OPTIONS:
            this.error = Client.bundle.getString("SESSION_CONN_OPTIONS");
            break;
         case PDefinitions.CONN_USER_UNKNOWN:
            this.error = Client.bundle.getString("SESSION_CONN_USER_UNKNOWN");
            break;
         case PDefinitions.CONN_AUTH_ERR:
            this.error = Client.bundle.getString("SESSION_CONN_AUTH_ERR");
            break;
         case PDefinitions.CONN_ACCESS_ERR:
            this.error = Client.bundle.getString("SESSION_CONN_ACCESS_ERR");
            break;
         case PDefinitions.CONN_TOO_MANY_USERS:
            this.error = Client.bundle.getString("SESSION_CONN_TOO_MANY_USERS");
            break;
         case PDefinitions.CONN_DECODING_ERR:
            this.error = Client.bundle.getString("SESSION_CONN_DECODING_ERR");
            break;
         case PDefinitions.CONN_PROT_ERR:
            this.error = Client.bundle.getString("SESSION_CONN_PROT_ERR");
            break;
         case PDefinitions.CONN_FORBIDDEN:
            this.error = Client.bundle.getString("SESSION_CONN_FORBIDDEN");
            break;
         // Any code not listed above, including zero or negative values, gets the generic
         // unknown-error text.
         default:
            this.error = Client.bundle.getString("SESSION_CONN_ERR_UNKNOWN");
      }
   }


   public ConnectionException(String error) {
      this.error = error;
   }


   public String getMessage() {
      return error;
   }
}
