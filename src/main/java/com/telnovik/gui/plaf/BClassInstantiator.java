/*
 * Lazy UIDefaults value that resolves a class name to its Class object when first looked up,
 * yielding null if the class cannot be found.
 */
package com.telnovik.gui.plaf;

import javax.swing.UIDefaults;

public class BClassInstantiator implements UIDefaults.LazyValue {

  private String _className;

  public BClassInstantiator( String classname ) {
    _className = classname;
  }

  public Object createValue( UIDefaults uid ) {
    try {
      return Class.forName( _className );
    }
    catch( ClassNotFoundException e ) {
    }
    return null;
  }

  public static void putInstantiators(UIDefaults table, String[] instList ) {

    // instList must have even length; for example, with four entries i takes 0 and 2, and the
    // names are read at indexes 1 and 3.
    int n = instList.length;
    Object[] initList = new Object[n];

    // Each class name is registered under its own name, resolving lazily to the Class
    for ( int i = 0; i < n; i += 2 ) {
      String clsName = instList[i + 1];
      initList[i]   = clsName;
      initList[i+1] = new BClassInstantiator( clsName );
    }

    table.putDefaults( initList );

  }

}
