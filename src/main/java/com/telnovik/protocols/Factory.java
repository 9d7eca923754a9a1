package com.telnovik.protocols;

import com.telnovik.protocols.ilsp.Handler;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Protocol factory used to register the ilsp protocol
 * to the Java application.
 * 
 * <P>Thus, ilsp can be used to play files by accessing the URL's of these
 * types with ilsp://...</P>
 */
public final class Factory implements URLStreamHandlerFactory {

  static com.telnovik.protocols.ilsp.Handler ilsp = null;

  public Factory() {}

  /**
   * Create URLStreamHandler for the protocol.
   *
   * @param protocol name of the requested protocol
   * @return Handler for ilsp, null for any other protocol
   */
  public URLStreamHandler createURLStreamHandler(String protocol) {
    Handler h = null;

    if (protocol.equals("ilsp")) {
      if (ilsp == null) {
        ilsp = new com.telnovik.protocols.ilsp.Handler();
      }
      h = ilsp;
    }
    return h;
  }
}
