package com.telnovik.transaction;

import com.telnovik.Client;
import com.telnovik.beecenter.ConnectionPrefs;
import com.telnovik.gui.MessageDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This class receives incoming transmissions and starts a new thread to
 * handle the message and its processing
 */
public final class Receiver extends Thread {

   /**
    * The socket on which to listen for connections.
    */
   private static ServerSocket[] listener = new ServerSocket[3];

   /**
    * The threads on which to listen for connections.
    */
   private static Thread[] listenThread = new Thread[3];


   private static Queue in = null;

   /**
    * Priority determining this listener's behaviour.
    */
   private byte priority = -1;

   /**
    * Creates and starts a receiver thread for the given priority.
    */
   private Receiver(byte prio) {
      super();
      priority = prio;

      setPriority(MAX_PRIORITY - 4); // 6
      start();
   }

   /**
    * Returns the port if it is already used by a receiver or can be bound,
    * an empty string otherwise.
    */
   public static String bindPort(String aPort) {
      //check if port is already used
      boolean portUsed = false;
      String retVal = "";

      for (int i = 0; i < 3; i++) {
         if (com.telnovik.session.Manager.listenPort[i] == (new Integer(aPort)).intValue()) {
            portUsed = true;
            retVal = aPort;
            break;
         }
      }

      //not? try to bind new server socket to port...
      if (portUsed == false) {
         ServerSocket lSocket = null;

         try {
            lSocket = new ServerSocket((new Integer(aPort)).intValue());
            lSocket.close();

            portUsed = false;
            retVal = aPort;
         } catch (IOException ex) {
            portUsed = true;
            retVal = "";
         }
      }

      return retVal;
   }

   /**
    * Restarts the receivers according to the configured ports, reusing
    * server sockets whose ports are still configured.
    */
   public static void restart() {
      //option "0": the fixed ports stay stored, but ephemeral ports are used
      if (ConnectionPrefs.getSelectedConnectionOption().equals("0")) {
         for (byte i = 0; i < 3; i++) {
            Receiver.stopReceiving(i);
         }
         Receiver.startReceiving(in);
         return;
      }
      //end receiver thread of obsolete servers
      //check if some server ports are still used
      int[] firstPorts = new int[3];
      for (byte i = 0; i < 3; i++) {
         for (byte j = 0; j < 3; j++) {
            if (com.telnovik.session.Manager.listenPort[i] == ConnectionPrefs.getPortNumber(j)) {
               firstPorts[i] = com.telnovik.session.Manager.listenPort[i];

               break;
            }
         }
         if (firstPorts[i] == 0) {
            Receiver.stopReceiving(i);
         }
      }

      //for the other server port, reuse the already opened server sockets
      //move a server socket that is still in use to the index of its port
      int tmpPort = 0;
      for (byte i = 0; i < 3; i++) {
         for (byte j = 0; j < 3; j++) {
            if (ConnectionPrefs.getPortNumber(i) == firstPorts[j]) {
               if (i != j) {
                  ServerSocket tmpSocket = listener[i];
                  listener[i] = listener[j];
                  listener[j] = tmpSocket;

                  tmpPort = firstPorts[i];
                  firstPorts[i] = firstPorts[j];
                  firstPorts[j] = tmpPort;

                  //the receiver thread moves with its server socket
                  Thread tmpThread = listenThread[i];
                  listenThread[i] = listenThread[j];
                  listenThread[j] = tmpThread;
                  if (listenThread[i] != null) {
                     ((Receiver) listenThread[i]).priority = i;
                  }
                  if (listenThread[j] != null) {
                     ((Receiver) listenThread[j]).priority = j;
                  }
               }
               break;
            }
         }
      }

      //create new server sockets that are not used, once all used ones are moved
      for (byte i = 0; i < 3; i++) {
         if (firstPorts[i] == 0) {
            Receiver.startReceiving(i);
         }
      }

      //set server port to the correct ports
      for (int i = 0; i < 3; i++) {
         com.telnovik.session.Manager.listenPort[i] = (listener[i] != null) ? listener[i].getLocalPort() : 0;
      }
   }

   /**
    * Runs the receiver.
    */
   public void run() {
      Socket socket = null;

      try {
         while (true) {
            socket = listener[priority].accept();
            // Pass the socket to the new unwrapper.
            new ProtocolServer(socket, priority, in);
         }
      } catch (IOException ex) {
         // ignore
      }
   }

   public static void startReceiving(byte index) {
      try {
         listener[index] = new ServerSocket(ConnectionPrefs.getPortNumber(index));
         com.telnovik.session.Manager.listenPort[index] = listener[index].getLocalPort();

         listenThread[index] = new Receiver(index);
         listenThread[index].setName("message.Receiver." + index);
      } catch (IOException ex1) {
         MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("MESSAGE_ERROR_RECEIVER_INVALID_PORT"));
      }
   }

   /**
    * Starts the receiver service.
    */
   public static void startReceiving(Queue first) {
      in = first;

      try {
         if (ConnectionPrefs.getSelectedConnectionOption().equals("0")) {
            //option "0": use ephemeral ports
            for (byte i = 0; i < 3; i++) {
               listener[i] = new ServerSocket(0);
               com.telnovik.session.Manager.listenPort[i] = listener[i].getLocalPort();

               listenThread[i] = new Receiver(i);
               listenThread[i].setName("message.Receiver." + i);
            }
         } else if (ConnectionPrefs.getSelectedConnectionOption().equals("1")) {
            //option "1": use the configured ports
            for (byte i = 0; i < 3; i++) {
               listener[i] = new ServerSocket(ConnectionPrefs.getPortNumber(i));
               com.telnovik.session.Manager.listenPort[i] = listener[i].getLocalPort();

               listenThread[i] = new Receiver(i);
               listenThread[i].setName("message.Receiver." + i);
            }
         }
      } catch (IOException ex1) {
         MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("MESSAGE_ERROR_RECEIVER_INVALID_PORT"));
      }
   }

   public static void stopReceiving(byte index) {
      try {
         if (listenThread[index] != null) {
            listener[index].close();
            listener[index]       = null;
            listenThread[index]   = null;
            com.telnovik.session.Manager.listenPort[index]      = 0;
         }
      } catch (Exception ex1) {}
   }

} // Receiver
