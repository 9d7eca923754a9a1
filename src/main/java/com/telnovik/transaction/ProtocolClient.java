package com.telnovik.transaction;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.session.protocol.PDefinitions;

import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;

public final class ProtocolClient extends Protocol {

   private String host;
   private int port;

   private int dataLength;

   private long sessionId = PDefinitions.NOSESSIONID;
   private long remotesId = PDefinitions.NOSESSIONID;

   /**
    * Creates a protocol instance.
    *
    * @param host the address of the host for connection.
    * @param port the port number on which the protocolServer is listening.
    * @param aSessionId the local session id
    * @param aRemotesId session id used at the remote device's server for authentication
    */
   public ProtocolClient(String host, int port, long aSessionId, long aRemotesId) {
      super();
      sessionId = aSessionId;
      remotesId = aRemotesId;

      this.host = host;
      this.port = port;
   }

   /**
    * Creates a connection with the server.
    *
    * @throws IOException if any errors occur on socket creation.
    */
   public void connect() throws IOException {
      messageSocket = new Socket(host, port);
      messageIn = new BeeInputStream(messageSocket.getInputStream());
      messageOut = new BeeOutputStream(messageSocket.getOutputStream());

      // send the session id of this established session to the server
      messageOut.writeInt(msgSessionID);
      messageOut.writeInt(8); //size of long
      messageOut.writeLong(remotesId);
      messageOut.flush();
   }

   /**
    *  Disconnects by shutting down input, output, and protocol streams.
    */
   protected void disconnect() {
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
   }

   /**
    * Frees all resources in use as those of 'this'.
    */
   public void free() {
      disconnect();
   }

    /**
    * Initializes communication.
    *
    * @param tag the authentication tag.
    * @param mac the message authentication code.
    * @param dataLength the length of the data pending to be transfered.
    */
   public void init(int tag, byte[] mac, int dataLength) throws IOException {
      this.dataLength = dataLength;

      // Authentication tag.
      messageOut.writeInt(tag);

      // MAC.
      messageOut.writeInt(mac.length);
      messageOut.write(mac);

      // Data.
      messageOut.writeInt(msgData);
      messageOut.writeInt(dataLength);
      messageOut.flush();
   }

   /**
    * Sends the message over a connection with the peer.
    *
    * @throws IOException if any problem with communications.
    */
   public void sendMessage(Message msg) throws IOException {
      if (msg instanceof WrappedDataMessage) {
         WrappedDataMessage data = (WrappedDataMessage)msg;

         // send key if the data is encrypted
         BigInteger key = data.getKey();
         if (key != null) {
            byte[] bkey = key.toByteArray();
            
            // key
            messageOut.writeInt(msgKey);
            messageOut.writeInt(bkey.length + 4);
            messageOut.writeInt(bkey.length);
            messageOut.write(bkey);
         }

         byte[] bar = data.getBytes();
         int dataLength = bar.length;

         // Initialize the communication with authorization.
         init(msgAuthCode, data.getMAC(), dataLength);

         // message data
         int position = 0;
         int BLOCKSIZE = (1024 * 64) >> data.getPriority(); // num of bytes per data block
         while (dataLength > 0) {
            int len;

            if (dataLength > BLOCKSIZE) {
               len = BLOCKSIZE;
            } else {
               len = dataLength;
            }

            write(bar, position, len);

            position += len;
            dataLength -= len;
         }

         // Wait for reply confirmation.
         verify();
         System.out.println("[TS][ProtocolClient] message send complete");
      }
   }   // sendMessage()

   /**
    * Checks the server reply after data transmission.
    *
    * @throws IOException if the server reported a failure or any problems in IO operations.
    */
   public void verify() throws IOException {
      switch (messageIn.readInt()) {
         // Transaction confirmed, read the acknowledged length.
         case msgOkay :
            messageIn.readInt();
            break;

         // Transaction rejected.
         case msgError :
            int tmpNum = messageIn.readInt();
            if (tmpNum == msgForbidden) {
               throw new IOException("The connection with the server is lost, disconnecting session. Try again later.");
            } else if (PDefinitions.CONN_PROT_ERR == tmpNum) {
               throw new IOException("Protocol error occured");
            }
            break;


         // MAC check failed.
         case msgFail :
            throw new IOException("Server reported MAC failure");

         default :
            throw new IOException("Message protocol error");
      }
   } // verify()

   public void write(byte[] msgData, int offset, int length) throws IOException {
      messageOut.write(msgData, offset, length);
      messageOut.flush();
   }
} // ProtocolClient
