/*
 * Runs a daemon thread that answers one request per connection on a local ServerSocket bound to
 * port 0, so the system picks a free port. startListening opens the socket, publishes the port in
 * Manager.serverSessionPort and in the "listenport" property of Listen, and starts the thread. A
 * CONN_SESSION request is answered MSG_OKAY or MSG_FAIL, depending on whether Manager knows the
 * given session id, followed by a zero int; CLIENT_LIVE gets MSG_OKAY and brings the desktop
 * window to the front. Other requests get no reply, and each connection is closed after its single
 * request.
 */
package com.telnovik.session;

import com.telnovik.Listen;
import com.telnovik.beecenter.Desktop;
import com.telnovik.session.protocol.PDefinitions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public final class SessionPortServer extends Thread
{	
	private static SessionPortServer sessionPortServer = null;
	private static ServerSocket listener = null;

	/**
	 * Sent and compared as raw four-byte ints in the protocol.
	 */
	public static final int MSG_OKAY = 0x4F4B4159;
	public static final int MSG_FAIL = 0x4641494C;
	public static final int CLIENT_LIVE = 0x4C495645;
	
		public void run() {
		int request = 0;
		int length = 0;
		long sessionid = 0l;
		Socket client = null;
		InputStream dataStreamIn = null;
		OutputStream dataStreamOut = null;
		DataInputStream inData = null;
		DataOutputStream outData = null;
		// Loops forever; being a daemon, the thread does not keep the JVM alive.
		while (true) {
			try {
				client = listener.accept();
				dataStreamIn = client.getInputStream();
				dataStreamOut = client.getOutputStream();
				inData = new DataInputStream(dataStreamIn);
				outData = new DataOutputStream(dataStreamOut);
				request = inData.readInt();
				// session query request
				if (request == PDefinitions.CONN_SESSION) {
					// The length word is read to move past it; only the eight-byte session id that
					// follows is used.
					length = inData.readInt();
					sessionid = inData.readLong();
					if (Manager.getInstance().getSession(sessionid) != null) {
						outData.writeInt(MSG_OKAY);
						outData.writeInt(0);
					} else {
						outData.writeInt(MSG_FAIL);
						outData.writeInt(0);
					}
				} else if (request == CLIENT_LIVE) {
					outData.writeInt(MSG_OKAY);
					Desktop bdt = Desktop.getInstance();
					if (bdt.getState()==Desktop.ICONIFIED)
						bdt.setState(Desktop.NORMAL);
						  					
					bdt.setVisible(true);
					 bdt.toFront();
				}
				// An IOException skips these closes; the finally block below still closes the socket.
				inData.close();
				inData = null;
				outData.close();
				dataStreamOut = null;
				outData = null;
				client.close();
				
			} 
			catch (IOException exIo) {
				//
			}
			finally {
				if (client != null) {
					try {
						client.close();
					}
					catch (IOException exClose) {
						//
					}
					client = null;
				}
			}
		}
	}

	public static void startListening() {
		sessionPortServer = new SessionPortServer();
		sessionPortServer.setDaemon(true);
		try {
			listener = new ServerSocket(0);
		}
		catch (IOException ex) {
			//
		}
		Manager.getInstance();
		Manager.serverSessionPort = listener.getLocalPort();
		sessionPortServer.start();
		Manager.getInstance();
		// Persists the port through Listen.write after setting it.
		Listen.getInstance().setProperty("listenport", String.valueOf(Manager.serverSessionPort));
		Listen.getInstance().write();
	}
}
