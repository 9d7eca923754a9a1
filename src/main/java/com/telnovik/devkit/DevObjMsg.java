package com.telnovik.devkit;

import com.telnovik.message.data.BObject;

/**
 * This class extends the DevGroupMsg class for objects.
 * 
 */
public class DevObjMsg
   extends DevGroupMsg
{

   public DevObjMsg()
   {
      super();
   }

   /**
    * row is the offset of this message's first field within elem.
    */
   public DevObjMsg( int row, BObject[] elem )
   {
      super( row, elem );
      init();
   }

}
