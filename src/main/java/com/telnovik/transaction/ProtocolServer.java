package com.telnovik.transaction;

import com.telnovik.crypto.DHAES;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.session.Session;
import com.telnovik.session.protocol.Client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.ProtocolException;
import java.net.Socket;

/**
 * This class manages the server side of the protocol used to receive
 * wrapped data messages from a peer.
 */
public class ProtocolServer extends Protocol implements Runnable {

   private volatile Thread thread = null;

   private Queue in;

   //DHAES for decryption
   private DHAES decryptor = null;

   /**
    * Creates an unwrapper with the socket created during the initial handshake,
    * and the priority.
    *
    * @param socket the communication conduit.  This socket is already set up.
    * @param priority the priority for the data to receive.
    */
   public ProtocolServer(Socket socket, byte priority, Queue in) {
      messageSocket = socket;
      messagePriority = priority;
      this.in = in;

      decryptor = new DHAES();

      try {
         messageIn = new BeeInputStream(messageSocket.getInputStream());
         messageOut = new BeeOutputStream(messageSocket.getOutputStream());

         thread = new Thread(this);
         thread.setPriority(Thread.NORM_PRIORITY - 1);
         thread.start();
      } catch (IOException ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Disconnects with the client.  Throws IOException if there are any problems.
    */
   protected void disconnect() throws IOException {
      try {
         if (messageIn != null) {
            messageIn.close();
         }
      } catch (IOException ex) {
         // ignore
      }
      messageIn = null;

      try {
         if (messageOut != null) {
            messageOut.close();
         }
      } catch (IOException ex) {
         // ignore
      }
      messageOut = null;

      try {
         if (messageSocket != null) {
            messageSocket.close();
         }
      } catch (IOException ex) {
         // ignore
      }
      messageSocket = null;
   }   // disconnect()

   /**
    * Manages the server side of a connection with a peer.
    */
   public void run() {
      int wrapperID = -1;
      BigInteger key = null;

      // block size in bytes, depending on the message priority
      int BLOCKSIZE = ((1024 * 32) >> messagePriority);
      byte[] block = new byte[BLOCKSIZE];
      WrappedDataMessage msg = null;

      receiving:
      try {
         // Get the session id.
         if (messageIn.readInt() != msgSessionID) {
            throw new ProtocolException("Protocol error");
         }
         if (messageIn.readInt() != 8) {
            throw new ProtocolException("Parameter error: session id length");
         }
         long tmpSessID = messageIn.readLong();

     	   while (thread != null) {
            msg = null;
            key = null;

            // command
            wrapperID = messageIn.readInt();

            // get the key
            if (wrapperID == msgKey) {
               messageIn.readInt();
               key = messageIn.readBigInteger();
               wrapperID = messageIn.readInt();
            }

            if (wrapperID == msgAuthCode) {
               int macLength = messageIn.readInt();
               if (macLength != 20) {
                  throw new ProtocolException("Parameter error: MAC length");
               }

               byte[] mac = new byte[macLength];
               messageIn.readFully(mac);

               // data tag expected
               if (messageIn.readInt() == msgData) {
                  int contentLength = messageIn.readInt();
                  if (contentLength < 0) {
                     throw new ProtocolException("Parameter error: data length");
                  }

                  // read in thw whole content
                  ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(contentLength, BLOCKSIZE));
                  int remaining  = contentLength;
                  int len        = 0;
                  while (remaining > 0) {
                     // read at most BLOCKSIZE bytes at once
                     len = (remaining > BLOCKSIZE) ? BLOCKSIZE : remaining;
                     messageIn.readFully(block, 0, len);
                     received.write(block, 0, len);

                     remaining -= len;

                     Thread.yield();
                  } //while ()
                  byte[] content = received.toByteArray();

                  // store content as wrapped message in queue
                  if (key != null) {
                     com.telnovik.session.Session sx = com.telnovik.session.Manager.getInstance().getSession(tmpSessID);
                     Client c = sx.getClient();

                     decryptor.setPrivateKey(c.getPK());
                     decryptor.setCipher(sx.getCipherAlgorithm());

                     // decryprt and verify msg
                     msg = new WrappedDataMessage(content, mac, key, messagePriority, tmpSessID);
                     if (decryptor.decrypt(msg)) {
                        // acknowledge receipt
                        messageOut.writeInt(msgOkay);
                        messageOut.writeInt(contentLength);
                        messageOut.flush();

                        // store in queue for message processing
                        in.put(msg);
                     } else {
                        // report failure
                        messageOut.writeInt(msgFail);
                        messageOut.writeInt(contentLength);
                        messageOut.flush();

                        System.out.println("[TS][ProtocolServer] MESSAGE COULD NOT BE DECRYPTED");
                     }
                  } else {
                     // acknowledge receipt
                     messageOut.writeInt(msgOkay);
                     messageOut.writeInt(contentLength);
                     messageOut.flush();

                     // store in queue for message processing
                     in.put(new WrappedDataMessage(content, mac, key, messagePriority, tmpSessID));

                     System.out.println("[TS][ProtocolServer] Received message");
                  }
               } else {
                  System.out.println("[BD][ProtocolServer] protocol error!");
                  break receiving;
               }
               Thread.yield();
            } else {
               System.out.println("unexpected wrapper id " + Integer.toHexString(wrapperID));
               break receiving;
            }
         } // while tread != null
      } catch (Exception ex) {
         thread = null;
      }

      try {
         disconnect();
      } catch (IOException ex) {
         // ignore
      }
   }  // run()

   /**
    * Stops the receiving thread.  The thread will complete the current transaction
    * before stopping.
    */
   public void stop() {
      thread = null;
   }
}
