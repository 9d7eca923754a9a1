/*
 * Represents an ilsp URL connection whose stream is not opened here: connect() only passes this
 * object to Requests.requestConnect, and the socket arrives later through setSocket. setSocket
 * reads and discards a fixed header so that getInputStream then yields the data after it. The
 * content type is whatever setContentType last stored, and it is null until then.
 */
package com.telnovik.protocols.ilsp;

import com.telnovik.media.Requests;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

public final class Connection extends URLConnection {
   
   private Socket socket = null;
   private String contentType = null;
   private InputStream playerStream = null;
   
   public Connection(URL u) {
      super(u);
   }
   
   public void connect() throws IOException {

      // Ask Beemedia to add a connection to this url
      Requests.requestConnect(this);
   }

   public String getContentType() {
      return contentType;
   }

   public InputStream getInputStream() throws IOException {
      return playerStream;
   }

   public OutputStream getOutputStream() throws IOException {
      return null;
   }

   public void setContentType(String src) {
      contentType = src;
   }

   /**
    * Use our own socket, provided remotely.
    */
   public void setSocket( Socket s) {

      socket = s;
      
      try{
         
         // playerStream is the raw socket stream itself, and DataInputStream adds no buffering, so
         // the header bytes consumed here are gone from playerStream too.
         DataInputStream dataStream = new DataInputStream( playerStream = socket.getInputStream());
         
         byte []hash = new byte[20];
         
         // Skip the stream header
         int ringSize = dataStream.readInt();
         int tsRecordSize = dataStream.readInt();
         long beegineJavaVersion = dataStream.readLong();
         int beegineServerVersion = dataStream.readInt();
         
         int dataRingSize = dataStream.readInt();
         dataStream.readFully( hash);
         
         int dumpfull = dataStream.readInt();
         int protocolVersion = dataStream.readInt();

      } catch ( IOException e){
         // A header that cannot be read leaves getInputStream returning null.
         playerStream = null;
         e.printStackTrace();
      }
   }
}
