/*
 * Holds a link to either a web URL or a message, page or group named by a MsgID, and converts it
 * to and from tag text of the form <LINK ...>. parse fills the fields from a tag, generate writes
 * them back out, and launch acts on them. A URL is opened in the browser. Otherwise a system
 * message asking to open the target is sent through the active session. A non-null url takes
 * precedence over the id in both generate and launch.
 */
package com.telnovik.gui.texteditor;

import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MSGSystemMsgSet;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.MsgSet;
import com.telnovik.session.Manager;
import com.telnovik.session.Session;
import com.telnovik.util.BrowserLauncher;

import java.io.IOException;

public class HyperLink {

 /**
  * msgNum and pageNum use -1 for "none", and parse sets at most one of the two.
  */
 private MsgID id;
 private String server;
 private String url;
 
 public HyperLink() {
  id = new MsgID();
  id.msgNum = -1;
  id.pageNum = -1;
  server = null;
  url = null;
 }
 
 
 public String generate() {
  String buf = "<LINK " ;
  if (getUrl() != null)
   buf += "URL=\""+getUrl()+"\"";
  else {
   buf += "ID=\"" ;
   // For groupClass 3, groupId 17, srvId 42, msgNum 5 and appName "app" the tag reads
   // ID="3.17.42:5" NAME="app". msgNum is written in preference to pageNum when both are set.
   buf += id.groupClass + "." + id.groupId + "." + id.srvId ;
   if (id.msgNum != -1) 
    buf +=  ":"+ id.msgNum ;
   else if (id.pageNum != -1)
    buf +=  ":"+id.pageNum ;

   buf += "\" NAME=\"" + id.appName + "\"" ;
   if (getServer() != null)
    buf += " ON=\"" + getServer()+"\"" ;
  }
  
  buf += ">" ;
  
  return buf ;
 }

 public MsgID getId() {
  return id;
 }


 public String getServer() {
  return server;
 }


 public String getUrl() {
  return url;
 }

 public void launch() {

	 if (getUrl() != null) {		 
		 try {
			 BrowserLauncher.openURL(getUrl());
		 } catch (IOException e ) {
			 
		 }
	 }
	 else {
		 // The session is looked up through the session id of the currently active context.
		 Context ctx = Context.getActiveContext();
		 long session = ctx.getSessionId();
		 Manager manager = Manager.getInstance();
		 Session sessionObj = manager.getSession(session);

		 // With neither a message nor a page number the link names a whole group, so group-open
		 // codes are used; otherwise message-open codes are used.
		 if (id.msgNum == -1 && id.pageNum == -1) {
			 ServerBGroup sb = new ServerBGroup();
			 sb.setUser(sessionObj.getUserId());
			 sb.setHost(sessionObj.getServerId());
			 sb.setGroupClass(Short.toString(id.groupClass));
			 sb.setGroupId(Integer.toString(id.groupId));
			 sb.setCreator((((Long)id.srvId).toString()));
			 sb.setName(id.appName);

			 // The context id is written into this link's own MsgID object before that object goes
			 // into the message.
			 id.ctxId = ctx.getCtxId();			 	 
			 MsgSet msgSet;
			 // The cast requires the active context to be an ApplicationContext; test mode selects
			 // the codes ending in TST.
			 if( ((ApplicationContext) ctx).isTestMode() ) {
				 msgSet = new MSGSystemMsgSet(id, Definitions.SYSMSG_GOPNTST );		
				 msgSet.setSender( sessionObj.getUserId() ) ;
				 com.telnovik.transaction.Manager.sendMessage( msgSet, session );				 
			 } else {
			 	msgSet = new MSGSystemMsgSet(id, Definitions.SYSMSG_GOPN );		
				msgSet.setSender( sessionObj.getUserId() ) ;				
				com.telnovik.transaction.Manager.sendMessage( msgSet, session );
			 }
			 
		 } else {
			 id.ctxId = ctx.getCtxId();
			 MsgSet msgSet;
			 if( ((ApplicationContext) ctx).isTestMode() ) {
				 msgSet = new MSGSystemMsgSet(id, Definitions.SYSMSG_MOPNTST );
				 msgSet.setSender( sessionObj.getUserId() ) ;
				 com.telnovik.transaction.Manager.sendMessage( msgSet, session );

			 } else {
			 	msgSet = new MSGSystemMsgSet(id, Definitions.SYSMSG_MOPN );
				msgSet.setSender( sessionObj.getUserId() ) ;
				com.telnovik.transaction.Manager.sendMessage( msgSet, session );
			 }
		 }
	 }
 }

 // Reads a tag of the form <LINK URL="..."> or <LINK ID="class.group.srv[:num]" NAME="..." ON="...">
 public void parse(String link) {
  
  int len = link.length();
  try {
		  	
	  	 // Skips the five characters of "<LINK"; every index below is relative to midPart.
	  	 String midPart = link.substring(5,len);
	  	 int id_idx = midPart.indexOf("ID=");
	  	 int url_pos = midPart.indexOf("URL=");
	  	 if (url_pos != -1 && url_pos < id_idx) {
	  		 id_idx = -1;
	  	 }
	  	 if (id_idx == -1) {
	  		 int url_idx = midPart.indexOf("URL=");
	  		 if (url_idx == -1) {
	  			 throw new Exception();
	  		 }
	  		 // The URL is the text between the first two quotes after URL=.
	  		 int index_2 = midPart.indexOf("\"",url_idx);
	  		 if( index_2 == -1) {
	  			 throw new Exception();
	  		 }
	  		 int task_end = midPart.indexOf("\"",(index_2+1));
	  		 if(task_end==-1) {
	  			 throw new Exception();
	  		 }
	  		 url = midPart.substring(index_2+1,task_end);
	  	 } else {
	  		
		  	int index = midPart.indexOf("\"",id_idx);
		  	if(index == -1) {
		  		throw new Exception();
		  	}
		  	// The class is the text from the opening quote to the first dot. A bad number raises
		  	// NumberFormatException, which the catch below absorbs.
		  	int class_end = midPart.indexOf(".",index+1);
		  	if(class_end==-1) {
		  		throw new Exception();
		  	}
		  	id.groupClass = Short.parseShort(midPart.substring(index+1,class_end));
	  	 
		  	int id_end = midPart.indexOf(".",class_end+1);
	  		if(id_end == -1) {
	  			throw new Exception();
	  		}
	  		id.groupId = Integer.parseInt(midPart.substring(class_end+1,id_end));
	  			  		
		  		boolean isPresent = true;
		  		// The colon is looked for only after the second dot. Whether it is found before the
		  		// closing quote decides if a number follows srvId.
		  		index = midPart.indexOf(":",id_end+1);
				if(index==-1 || index > midPart.indexOf("\"",id_end+1)) {
					isPresent = false;
	  				id.msgNum = -1;
	  				id.pageNum = -1;
					// Without a colon, srvId runs up to the closing quote of the ID value.
					index = midPart.indexOf("\"",id_end+1);
					if(index==-1) {
						throw new Exception();
					}
				}
				id.srvId = Long.parseLong(midPart.substring(id_end+1,index));

				if(isPresent) {
					int index_3 = index;
					index = midPart.indexOf("\"",index_3+1);
					if(index==-1) {
						throw new Exception();
					}
					int num = Integer.parseInt(midPart.substring(index_3+1,index));
					// isDocument decides how the trailing number is read. In "3.17.42:5" it
					// becomes pageNum 5 for a document and msgNum 5 otherwise.
					if(id.isDocument()) { 									
						id.msgNum = -1;
						id.pageNum = num;
					} else {
						id.msgNum = num;
						id.pageNum = -1;
					}
				}
				
				// NAME= is searched only after the closing quote of the ID value.
				int index_4 = midPart.indexOf("NAME=",index+1);
				if(index_4==-1) {
					throw new Exception();
				}
				
				int index_1 = midPart.indexOf("\"",index_4);
				if(index_1==-1) {
					throw new Exception();
				}
				int name_end = midPart.indexOf("\"",index_1+1);
				if(name_end==-1) {
					throw new Exception();
				}
				id.appName = midPart.substring(index_1+1,name_end);
				
				// ON is matched as plain text after the name and is optional. When it is absent,
				// server keeps its earlier value.
				index = midPart.indexOf("ON", name_end+1);
				if(index != -1) {
					int index_2 = midPart.indexOf("\"",index);
					if(index_2 == -1) {
						throw new Exception();
					}
					int server_end = midPart.indexOf("\"",index_2+1);
					if(server_end==-1) {
						throw new Exception();
					}
					server = midPart.substring(index_2+1,server_end);
				}
		  }
  } catch(Exception exc) {
	  // Any missing part or number that cannot be parsed ends parsing silently. Fields assigned
	  // before the failure keep their new values.
	  return;
   }	  	
 }
 
 
/**
 * Clearing url makes generate and launch use the new id.
 */
public void setId(MsgID id) {
 this.id = id;
 url = null;
}


 public void setServer(String server) {
  this.server = server;
 }

 public void setUrl(String url) {
  this.url = url;
 }
}
