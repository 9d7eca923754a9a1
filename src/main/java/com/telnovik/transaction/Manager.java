package com.telnovik.transaction;

import com.telnovik.application.Dispatcher;
import com.telnovik.crypto.DHAES;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgSet;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.session.Session;
import com.telnovik.session.SessionPortServer;
import com.telnovik.session.protocol.Client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Manager extends Thread {

   public static Manager mgr = null;

   public static Queue wIn = new Queue();  // input queue for wrapped messages
   public static Queue in = new Queue();   // input queue for unwrapped messages
   public static Queue out = new Queue();  // output queue for messages ready to be sent

   private static Wrapper wrap = new Wrapper();
   private static Unwrapper unwrap = new Unwrapper();
   private static DHAES encryptor = null;

   private Manager() {
      super();
   }

   public static void init() {
      Receiver.startReceiving(wIn);
      // start listening for connections to port
      SessionPortServer.startListening();

      encryptor = new DHAES();

      try {
         mgr = new Manager();
         mgr.setDaemon(true);
         mgr.start();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void run() {
      Message m = null;

      while (true) {
         m = null;
         // take message from in-queue
         m = in.get();
         // end?
         if (m == null) return;
         // dispatch
         Dispatcher.getInstance().identify(m);
      }

   }

   public static void sendMessage(MsgSet msg, long sessId) {
      short msgFlags = 0;

      if (msg != null) {
         try {
            System.out.println("[TS][Manager] sending message " + msg.sysID.code);

            // get the session and client of the remote
            Session s  = com.telnovik.session.Manager.getInstance().getSession(sessId);
            Client c = s.getClient();

            // encrypt if defined in msg definition
            if ((msg.msgDef != null) && (msg.msgDef.encrypt == Definitions.ON)) {
               msg.msgHeader.flags = (short)(msg.msgHeader.flags | Definitions.FLAG_MSG_ENCRYPT);
            }

            switch (c.getFlags()) {
               case 1 : msg.msgHeader.flags  = (short)(msg.msgHeader.flags | Definitions.FLAG_MSG_ENCRYPT);
               case 0 : msgFlags       = msg.msgHeader.flags;
               default :
            }

            // add user ids
            msg.setSender(s.getUserId());
            msg.setReceiver(s.getUserId());

            // create a byte[] array for a DataMessage
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            msg.write(new BeeOutputStream(bas));
            bas.close();

            out.put(new DataMessage(bas.toByteArray(), msg.msgHeader.priority, msgFlags, sessId));
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

} // Manager class
