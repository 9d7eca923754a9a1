package com.telnovik.transaction;

import com.telnovik.session.protocol.PDefinitions;

import java.io.IOException;

/**
 * This class takes care of the transmission of the data to the remote chat client.
 */
public class Courier extends Thread {

   /**
    * Socket to the remote server.
    */
   private ProtocolClient client;

   /**
    * List for scheduled messages;
    */
   private List list;

   /**
    * Are we connected to the remote?
    */
   private boolean connected = false;

   /**
    * Timeout occured previously?
    */
   private boolean timeout = false;

   /**
    * Is the courier running?
    */
   private boolean running = false;

   /**
    *  Session id associated with this courier
    */
   private long sessionId = PDefinitions.NOSESSIONID;

   /**
    * Creates a new courier for an outbound connection with the session server specified by
    * the parameters.
    *
    * @param serverId the address of the Beehive Private message is to be sent.
    * @param port the port number on which the Beehive Private communicates.
    */
   public Courier(String serverId, int port, long rnd, long remotesId) {
      setDaemon(true);
      sessionId = rnd;
      client = new ProtocolClient(serverId, port, rnd, remotesId);
      list = new List();
      start();
   }


   /**
    * Kills the courier service.
    */
   public void die() {
      running = false;
   }

   /**
    * Frees up all the resources associated with this service.
    */
   public void free() {
      client.free();
      connected = false;
      die();

      list = null;
      client = null;
   }

   /**
    * Runs the courier.
    */
   public void run() {
      running = true;

      while (running) {
         if (! list.isEmpty()) {
            Message msg = list.get();

            //try 3x; otherwise broken connection message
            int numTry = 3;
            while (numTry > 0) {
               // get message from schedule
               try {
                  if (! connected) {
                     client.connect();
                     connected = true;
                  }
                  client.sendMessage(msg);
                  break;
               } catch (IOException e) {
                  numTry--;
                  // connection broke or could not be established
                  client.disconnect();
                  connected = false;
               } // while !sent

            }  // try 3x

            if (numTry == 0){
               // could not connect => kill the connection, establish a dialog
               client.disconnect();
               connected = false;

               running = false;

               // notify
               com.telnovik.session.Manager.getInstance().brokenConnection(sessionId);
            }
         } else {
            // disconnect after 30 secs of no usage
            timeout = true;
            try {
               int TIMEOUT = 30000; //millisecs
               Thread.sleep(TIMEOUT);
               if (connected) {
                  client.disconnect();
               }
               connected = false;
            } catch (InterruptedException ex1) {
               timeout = false; // interrupt received
            }
         }

         // let others possibly work first
         yield();
      }
   }

   /**
    * Schedules a message for sending.
    *
    * @param msg the message to schedule.
    */
   public void schedule(Message msg) {
      try {
         list.put(msg);
         if (timeout) {
            interrupt();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
