/*
 * Runs a background thread that takes outgoing messages from Manager.out. For each DataMessage
 * whose session still exists, it either encrypts the message with DHAES under the session client's
 * public key and the session's cipher, or attaches a MAC computed by that client. It then
 * schedules a WrappedDataMessage copy on the session's sender. Messages of other types, or with no
 * session, are skipped.
 */
package com.telnovik.transaction;

import com.telnovik.Client;
import com.telnovik.crypto.DHAES;
import com.telnovik.crypto.ElGamalPublicKey;
import com.telnovik.message.data.Definitions;
import com.telnovik.session.Session;
import com.telnovik.session.protocol.Base;

public class Wrapper extends Thread
{    
    public Wrapper()
    {
        setName("wrapper");
        encryptor = new DHAES();
        
        // The constructor starts the thread itself, so the encryptor has to be set before this
        // call.
        start();
    }    

    public void run()
    { 
        try
        {            
            
	        Message m=null;
            WrappedDataMessage wdm=null; 

            // A null from the queue ends the thread; an exception for one message is printed and
            // that message is dropped.
            while((m=Manager.out.get())!=null)   
	        {       
	            try
	            {
	                if(m instanceof DataMessage )   
	                {  
	                    DataMessage dm = (DataMessage) m;
	                    long sId = dm.getSessionId();
	                    
	                    Session ses = com.telnovik.session.Manager.getInstance().getSession(sId);
	                    if(ses!=null)
	                    {  
	                        Base client = ses.getClient();
	                        // FLAG_MSG_ENCRYPT marks a message to be encrypted
	                        if( ( dm.flags & Definitions.FLAG_MSG_ENCRYPT ) == Definitions.FLAG_MSG_ENCRYPT )
	                        { 
	                            // Random source, key and cipher are set again for every message,
	                            // because the one encryptor serves all sessions.
	                            encryptor.setRandom(Client.getRandom());
	                            encryptor.setPublicKey((ElGamalPublicKey)client.getPublicKey());
	                            encryptor.setCipher(ses.getCipherAlgorithm()); 

	                            // On failure nothing is scheduled, because wdm is still null from
	                            // the last reset.
	                            if(! encryptor.encrypt(dm) ) { System.out.println("[TS][Wrapper] MESSAGE COULD NOT BE ENCRYPTED");}
	                            else
	                            {
	                                //then take out data from DataMessage and put it in WrappedDataMessage
	                                wdm = new WrappedDataMessage(dm);
	                            }
	                        }    
	                        else
	                        { //without encryption
                                // The MAC covers the bytes the message has before its MAC is set.
                                byte[] mac = client.computeMAC(dm.getBytes());
                                dm.setMAC(mac);
	                            wdm = new WrappedDataMessage(dm);
	                        }   
	                        if(wdm!=null)
	                            ses.getSender().schedule(wdm);
	                        ses=null;
	                        // Resetting wdm stops an earlier message from being scheduled again if
	                        // the next one fails to encrypt.
	                        wdm=null;
	                    }                      
	                }
	            }
	            catch(Exception e){e.printStackTrace(); wdm=null;}
                       Thread.yield();
	        }    
        }
        catch(Exception e){e.printStackTrace();}    
    }

 
   private DHAES encryptor; 
}
