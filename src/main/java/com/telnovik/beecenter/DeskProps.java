/*
 * Keeps desk settings in a Properties file named desktop.p under the client home's rsrc/bees
 * folder, loaded once on the first get or init. Keys are "AutoArrange" followed by the desk name
 * and hold "1" or "0"; every set writes the whole file back at once. isAutoArrange and
 * setAutoArrange read the static props directly, so get or init must run first.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class DeskProps extends Properties
{
  private static DeskProps props = null;
  
  private static File propsFile = null;

  public static DeskProps get()
  {
    if (props == null) {
	   init();
    }
  
    return props;
  }

  
  public static void init()
  {
    if (props == null) {
      // Client.home is joined without a separator, so it has to end with one.
      String loc = Client.home + "rsrc" + File.separator + "bees";
      propsFile = new File(loc,"desktop.p");
  
      props = new DeskProps();
            
      try {
        if (propsFile != null) {
          try (InputStream in = new FileInputStream(propsFile)) {
            props.load(in);
          }
        }
      }
      catch (Exception e) {
        // A failed load leaves props empty, so every desk reads as not auto-arranged.
        System.out.println("DeskProps] Exception loading Desk Properties " + propsFile.getPath());
      }
    }
  }

  public static boolean isAutoArrange(String deskName)
  {
    boolean autoArrange = false;

	 String prop = props.getProperty("AutoArrange" + deskName);
	 // Any value other than "1", or a missing key, means false.
	 if (prop != null && prop.equals("1")) {
	   autoArrange = true;
	 }

	 return autoArrange;
  }

  public static void setAutoArrange(String deskName, boolean autoArrange)
  {
	 String val = "0";
	 if (autoArrange) val = "1";

	 props.setProperty("AutoArrange"+deskName,val);
    storeProps();
  }

  /**
   * The actual "storing" of the preferences to disk.
   */
  public static void storeProps()
  {
	 if (propsFile != null) {
      try {
        try (OutputStream out = new FileOutputStream(propsFile)) {
          props.store(out,"Desktop Properties");
        }
      }
      catch (Exception e) {
        System.out.println("[kestrel][DeskProps.storeProps] EXCEPTION !!!");
      }
	 }
  }

}
