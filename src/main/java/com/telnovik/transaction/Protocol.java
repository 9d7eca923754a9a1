package com.telnovik.transaction;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.net.Socket;

/**
 * This class defines the constants used in beetalk protocols.
 */
public abstract class Protocol {

   /** Number of possible priorities. */
   public static final short PRIORITIES         = 3;

   /** Protocol: SessionID tag */
   protected static final int msgSessionID   = 0x42534944; // BSID
   /** Prtocol: key tag */
   protected static final int msgKey         = 0x424b4559; // BKEY
   /** Protocol: Authentication code tag */
   protected static final int msgAuthCode    = 0x424d4143; // BMAC
   /** Protocol: Data tag */
   protected static final int msgData        = 0x44415441; // DATA
   /** Protocol: Okay tag */
   protected static final int msgOkay        = 0x4f4b4159; // OKAY
   /** Protocol: Fail tag */
   protected static final int msgFail        = 0x4641494c; // FAIL
   /** Protocol: Error tag */
   protected static final int msgError       = 0x4552524d; // ERRM
   /** Protocol: Forbidden tag */
   protected static final int msgForbidden   = 0x464f5242; // FORB
   /** Protocolo: Protocol error tag */
   protected static final int msgProtocol    = 0x50524f54; // PROT

   /**
    * Socket for the peer-to-peer message transmission.
    */
   protected java.net.Socket messageSocket;

   /**
    * Priority of the messages that can be handled by this unwrapper.
    */
   protected byte messagePriority;

   /**
    * Input stream from the peer.
    */
   protected BeeInputStream messageIn;

   /**
    * Output stream to the peer.
    */
   protected BeeOutputStream messageOut;
}
