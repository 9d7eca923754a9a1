package com.telnovik.transaction;

import com.telnovik.session.Option;
import com.telnovik.session.protocol.Client;

import java.io.IOException;

/**
 * This class is the sender part of the messaging system.
 */
public class Sender {

   private List out;
   private Option peerOptions;
   private Courier[] couriers = new Courier[Protocol.PRIORITIES];

   /**
    * Creates a sender to transmit the Messages to the peer described by
    * the client.
    *
    * @param client the peer to communicate with.
    */
   public Sender(Client client) throws IOException {
      this.out = new List();

      for (byte i = 0; i < Protocol.PRIORITIES; i++) {
        couriers[i] = new Courier(client.getServerId(), client.getPort(i), client.getSessionId(), client.getRemotesId());
        couriers[i].setName("message.Courier." + i);
      }
   }

   /**
    * Frees all the resources allocated to this sender.
    */
   public void free() {
      stopSending();

      out = null;
      peerOptions = null;
   }

   /**
    * Schedules a message to be sent.
    *
    * @param msg the message to be sent.
    */
   public void schedule(Message msg) {
      couriers[msg.getPriority()].schedule(msg);
   }

   /**
    * Shuts down the sender by freeing all couriers.
    */
   public void stopSending() {
      for (byte i = 0; i < Protocol.PRIORITIES; i++) {
         couriers[i].free();
         couriers[i] = null;
      }

      couriers = null;
   }
}
