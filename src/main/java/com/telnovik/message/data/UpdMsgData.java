/*
 * Wraps existing message data so that only changed fields are sent: a count of entries with
 * nonzero state, then those entries, each reset to state 0 once written.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

//==============================================================================================

public class UpdMsgData extends MsgData {

	 public UpdMsgData(MsgData msgData) {
	  state = msgData.state;
	  fldId = msgData.fldId;
	  ar1 = msgData.ar1;
	  ar2 = msgData.ar2;
	  msgSeq = msgData.msgSeq;
	  // The array itself is shared, so the state resets done in write also show in the source
	  // MsgData.
	  fieldData = msgData.fieldData;
	 }

   public int countUpdates() {
    int count = 0;
    int i = 0;
    int n = fieldData.length;
    while(i < n) {
     if(fieldData[i++].state != 0) count++;
    }
    return count;
   }

   /**
    @param out
    @throws IOException
    @description write this object to the specified output stream
    */
   public void write(BeeOutputStream out) throws IOException {
    out.write((int)state);
    out.writeShort(fldId);
    out.writeInt(ar1);
    out.writeInt(ar2);
    out.writeShort(msgSeq);
    // The count must be taken before the loop resets states; for example, states 0,2,0,1 give a
    // count of 2, and then entries 1 and 3 are written.
    out.writeShort(countUpdates());
    int i = 0;
    while(i < fieldData.length) {
     if(fieldData[i].state != 0) {
      fieldData[i].write(out);

      // after writing update field state to indicate unchanged
      fieldData[i].state = 0;
     }
     i++;
    }
   }
}

//==============================================================================================
