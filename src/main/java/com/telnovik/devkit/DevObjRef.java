/*
 * Object-kind group ref; the instanceof checks in DevGroupRef give it the object browser, message
 * and version classes.
 */
package com.telnovik.devkit;

import com.telnovik.message.data.BObject;

/**
 * This is the object version of DevGroupRef.
 * 
 */
public class DevObjRef
   extends DevGroupRef
{

   public DevObjRef()
   {
   }

   public DevObjRef( int srvId, BObject[] elements )
   {
      super( srvId, elements );
      init();
   }

   public DevObjRef( short objMaj, String veriCaption )
   {
      groupVer = objMaj;
      groupDescr = veriCaption;
   }

}
