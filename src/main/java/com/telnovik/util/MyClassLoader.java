/*
 * ClassLoader subclass with only a no-argument constructor, so its parent is the system class
 * loader.
 */
package com.telnovik.util;

public class MyClassLoader
  extends ClassLoader
{

  public MyClassLoader()
  {
  }
}
