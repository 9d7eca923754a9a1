package com.telnovik.devkit;

/**
 * This class is the list where the objects are stored.
 * The object list is derived from the group list
 * 
 */
public class DevObjList
   extends DevGroupList
{
   
   public DevObjList() 
   {
   		super();
   }

   public DevObjList( String xmlTag)
   {
      super( xmlTag );
   }

   public void addDevObjRef( DevObjRef devObjRef )
   {
      super.addDevGroupRef( devObjRef );
   }

   /**
    * The entry is cast, so this list must hold only DevObjRef instances.
    */
   public DevObjRef getDevObjRef( int i )
   {
      return (DevObjRef)super.getDevGroupRef( i );
   }

   public int getDevObjRefCount()
   {
      return super.getDevGroupRefCount();
   }

   public boolean removeDevObjRef( DevObjRef devObjRef )
   {
      return super.removeDevGroupRef( devObjRef );
   }

}
