package com.telnovik.session;

import com.telnovik.Client;

import java.io.IOException;

/**
 * An I/O exception whose message is held in error, which getMessage returns in place of the
 * inherited message. The no-argument form gives an empty message.
 */
public class ConnectionException
       extends IOException {

   private String error = "";


   public ConnectionException() {
   }


   /**
    *  Creates an exception whose message matches the given error code
    */
   public ConnectionException(int error) {
      // Maps a numeric connection error code to its localized message from the client bundle.
      switch (error) {
         case 1112888153:
            this.error = Client.bundle.getString("SESSION_CONN_SERVER_BUSY");
            break;
         case 1179995212:
            this.error = Client.bundle.getString("SESSION_CONN_SERVER_FULL");
            break;
         case 1397772111:
            this.error = Client.bundle.getString("SESSION_CONN_SPOOFING_ERR");
            break;
         case 1414090053:
            this.error = Client.bundle.getString("SESSION_CONN_TIMEOUT_ERR");
            break;
         case 1346458189:
            this.error = Client.bundle.getString("SESSION_CONN_PARM_ERR");
            break;
         case 1330664531:
            this.error = Client.bundle.getString("SESSION_CONN_OPTIONS");
            break;
         case 1245990725:
            this.error = Client.bundle.getString("SESSION_CONN_USER_UNKNOWN");
            break;
         case 1096111176:
            this.error = Client.bundle.getString("SESSION_CONN_AUTH_ERR");
            break;
         case 1094927173:
            this.error = Client.bundle.getString("SESSION_CONN_ACCESS_ERR");
            break;
         case 1296125529:
            this.error = Client.bundle.getString("SESSION_CONN_TOO_MANY_USERS");
            break;
         case 1145389903:
            this.error = Client.bundle.getString("SESSION_CONN_DECODING_ERR");
            break;
         case 1347571540:
            this.error = Client.bundle.getString("SESSION_CONN_PROT_ERR");
            break;
         case 1179603522:
            this.error = Client.bundle.getString("SESSION_CONN_FORBIDDEN");
            break;
         // Any unlisted code, including 0 or a negative value, gets the generic unknown-error
         // message.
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
