/*
 * Serves ilsp URLs: each openConnection call builds a new Connection, and parsing keeps only the
 * file part and the reference.
 */
package com.telnovik.protocols.ilsp;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class Handler extends URLStreamHandler {

  public Handler() { }

  public URLConnection openConnection(URL u) throws IOException {
    return new Connection(u);
  }

  protected void parseURL(URL u, String spec, int start, int limit) {
    
    //  should we set the content type here ?
    if ((start > 0) && (limit > 0)) {
      String ref = null;
      // Text after the '#' at limit becomes the ref; for "ilsp:abc#x", start 5 and limit 8 give
      // file "abc" and ref "x", with an empty host and port 0.
      if (spec.length() > limit) {
        ref = spec.substring(limit + 1);
      }
      setURL(u, "ilsp", "", 0, spec.substring(start, limit), ref);
    }
  }

  protected String toExternalForm(URL u) {
    StringBuffer tmp = new StringBuffer("ilsp:");
    // The ref is not written back, so "ilsp:abc#x" prints as "ilsp:abc".
    tmp.append(u.getFile());
    // do we care about the 'ref' ?
    return tmp.toString();
  }
}
