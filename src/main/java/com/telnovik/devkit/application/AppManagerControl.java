/*
 * Animates the manager window's icon: a background thread redraws a 32 by 32 image every 100 ms
 * with a black square growing from its centre. The static start toggles the animation on and off,
 * and stopping puts back the original icon.
 */
package com.telnovik.devkit.application;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class AppManagerControl implements Runnable
{
  private Thread	      runner;
  private static AppManagerControl instance;   // Singleton

  private Image		      iconImage;
  private Image           buffer;
  private Graphics	      graphics;
  private Color color1 = new Color(0, 0, 0);
  private Color color2 = new Color(255, 255, 255);

  private int pic;

  public AppManagerControl()
  {
    instance    = this;
    iconImage   = AppManager.appManager.getIconImage();
    pic			= 0;
    buffer		= AppManager.appManager.createImage(32,32);
    graphics	= buffer.getGraphics();

    graphics.setColor(new Color(255, 255, 255));
    graphics.fillRect(0, 0, 32 + 1, 32 + 1);
    runner = new Thread(this);
    runner.start();
  }

  public synchronized void run()
  {
    try
    {
      Thread.sleep(100);
    }
    catch (InterruptedException ie)
    {
    }

    while (runner != null)
    {
      graphics.setColor(color2);
      // Erases the last square in white, then draws one a pixel larger per side in black; at pic 3
      // that is (13,13) size 6, then (12,12) size 8.
      int x = 16 - pic; int y = x;
      int d = pic + pic;
      graphics.drawRect(x, y, d, d);
      pic = pic + 1;
      x = 16 - pic; y = x;
      d = pic + pic;
      graphics.setColor(color1);
      graphics.drawRect(x, y, d, d);
      AppManager.appManager.setIconImage(buffer);
      if (pic > 16) pic = 0;

      try
      {
        Thread.sleep(100);
        Thread.yield();
      }
      catch (InterruptedException ie)
      {
      }
    }
    AppManager.appManager.setIconImage(iconImage);
  }

  public static void start()
  {
    // Toggles: a running animation is stopped, otherwise a new instance starts one.
    if (instance != null) instance.stopIt(); else new AppManagerControl();
  }

  public void stopIt()
  {
    instance.runner = null;
    AppManager.appManager.setIconImage(iconImage);
    instance = null;
  }
}
