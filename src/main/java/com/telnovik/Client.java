/*
 * Starts the desktop client and holds static state that other code reads: the message bundle, the
 * home directory and a shared random source. main runs a fixed order. It leaves if another
 * instance answers, redirects output to a log, installs the URL handler, loads resources, the
 * bundle and the look and feel, registers the security provider, starts the transaction and
 * session managers, initializes the chart beans and shows the desktop. Failures in most of these
 * steps show a dialog and exit, so later steps may assume the bundle is loaded.
 */
package com.telnovik;

import com.telnovik.beans.BarChart;
import com.telnovik.beans.LineChart;
import com.telnovik.beans.PieChart;
import com.telnovik.beecenter.Desktop;
import com.telnovik.beecenter.SplashScreen;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.protocols.Factory;
import com.telnovik.transaction.Manager;
import com.telnovik.util.MyClassLoader;
import com.telnovik.util.Resources;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.swing.UIManager;

public abstract class Client
{
	/**
	 * Created on the first call to getRandom, so code that reads the field directly may see null
	 * before that call.
	 */
	public static SecureRandom random = null;

	public static SecureRandom getRandom()
	{
		if (random == null)
		{
			random = new SecureRandom();
		}

		return random;
	}	

	/**
	 * Null until init or main loads it; BeeBundle and main check it before they use it for error
	 * text.
	 */
	public static BeeBundle bundle = null;

 	public static OutputCapturer outputCapturer   = null;
	/**
	 * Ends with a separator, so callers can append file names directly.
	 */
	public static String         home             = System.getProperty ( "user.home" ) + File.separator + "telnovik" + File.separator;  
	public static final String   version          = "1.0 beta 13";
	public static final String   versionDate      = "(3 August 2000)";
	private static final String SECURITY_PROVIDER_NAME  = "Bee";
	private static final String SECURITY_PROVIDER_CLASS = "com.telnovik.security.provider.Bee";

	/**
	 * Loads only the message bundle, without any of the other startup steps in main.
	 */
	public static void init()
	{
		// load resources
		bundle = new BeeBundle("com.telnovik.gui.resources.inter.MyResources");
	}

	/**
	 * Registers the provider for this run if it is absent, then tries to add it permanently to the
	 * runtime's java.security file. A failed load ends the program, but a failure to edit the file
	 * is silent.
	 */
	private static void initSecurityProvider()
	{
		if (Security.getProvider(SECURITY_PROVIDER_NAME) != null)
		{
			// provider is already present
			return; // do nothing
		}
		
		// the provider was not listed !
		// attempt once to add this provider to the java.security file
		
		System.out.println("[BeeCenter] The security provider was not listed in the java.security file");
		
		// load the provider class dynamically
		try
		{
			// Position 1 gives the provider first preference in lookups; any Throwable, including
			// a missing class or a failed cast, goes to the catch.
			Security.insertProviderAt( (Provider) new MyClassLoader().loadClass(SECURITY_PROVIDER_CLASS).newInstance(), 1 );
		}
		catch (Throwable ignore)
		{
			System.out.println("[BeeCenter] The security provider could not be loaded");
			
			// Reads bundle, so the message bundle must be loaded before this method runs, as it is
			// in main.
			MessageDialog.showErrorDialog( (Frame) null, bundle.getString("BEECENTER_ERROR_NO_SECURITY_PROVIDER") );
			
			System.exit(0);
			
			return;
		}
		
		// we're ok.

		// let's try to add the provider to the java security file
		
		String javaHome = System.getProperty("java.home");
		if (javaHome == null) return;
		
		File securityFile = new File(javaHome + File.separator +
		                             "lib"       + File.separator +
		                             "security"  + File.separator +
		                             "java.security");
		
		// From here on, each failure just returns: the provider stays installed for this run but
		// is not saved to the file.
		if ( ( ! securityFile.exists() ) ||
		     ( ! securityFile.isFile() ) ||
		     ( ! securityFile.canWrite() ) )
		{
			return;
		}
		
		// read the old java.security file
		
		try
		{
			FileInputStream fin = new FileInputStream(securityFile);
			BufferedReader  in  = new BufferedReader(new InputStreamReader(fin));
			
			String id;
			String line;
			
			int maxNr     = 0;
			int prLength  = 0;
			int writeHere = 0;
			
			StringBuffer b = new StringBuffer( (int) securityFile.length() + 100);

			while (in.ready())
			{
				line = in.readLine();
				b.append(line);
				b.append("\n");
				
				if (line.startsWith("security.provider."))
				{
					prLength = line.indexOf("=");
					if (prLength !=  -1)
					{
						// Skips the 18 characters of the prefix, so "security.provider.3=..."
						// yields "3"; ids that are not numbers are ignored and do not raise maxNr.
						id = line.substring(18, prLength);
						try
						{
							int nr = Integer.parseInt(id);

							if (nr > maxNr) maxNr = nr;
						}
						catch (NumberFormatException NFE) {}
					}

					// make sure that writeHere always points beyond the last
					//  security.provider line
					writeHere = b.length();
				}
			}
			in.close();
			
			// The new entry takes the next free number. For example, entries 1 to 5 give
			// "security.provider.6=com.telnovik.security.provider.Bee".
			line = new StringBuffer ( "security.provider." )
				            .append ( maxNr + 1 )
				            .append ( "=" )
				            .append ( SECURITY_PROVIDER_CLASS )
				            .append ( "\n" )
				            .toString();

			// writeHere counts characters, so re-encoding the same prefix with the default charset
			// turns it into the byte offset inside content.
			byte[] content = b.toString().getBytes();
			writeHere = b.substring(0, writeHere).getBytes().length;
			
			// write the new java.security file
			FileOutputStream fout = new FileOutputStream(securityFile);
			DataOutputStream dout = new DataOutputStream(fout);

			// Writes the new entry right after the last provider line, or at the very top when the
			// file had none, because writeHere then stays 0.
			dout.write(content,0,writeHere);
			dout.writeBytes(line);
			dout.write(content,writeHere,content.length - writeHere);
	
			dout.close();
			
			System.out.println("[BeeCenter] Successfully added our security provider to the java.security file");
		}
		catch (IOException ignore)
		{
		}
	}

	public static void main( String args[] )
	{
		// Another instance already answered the probe, so this one exits before touching the log
		// or any window.
		if (Listen.getInstance().isRunning())
		{
			System.exit(0);
		}

		boolean autoSave = false;
		
		/* check if we have to execute without display */
		if (args.length > 0)
		{
			// The match ignores case; in main the flag only stops output from being redirected to
			// the log file.
			if (args[0].equalsIgnoreCase( "save" ))
				autoSave = true;
		}
		
		/* dump all output to beelog.txt */
		new File(home).mkdirs();
		if (!autoSave)
			outputCapturer = new OutputCapturer(new File(home + File.separator + "beelog.txt"));

		//  initialise URL handler for our own protocols
		URL.setURLStreamHandlerFactory(new Factory());

		// Any exception here shows the bundle's corrupt-jar text if the bundle has loaded,
		// otherwise the raw exception, and then exits.
		try
		{
			// this can throw !
			Resources.init ();
	
			// load resources
			bundle = new BeeBundle("com.telnovik.gui.resources.inter.MyResources");
			
			 // do this AFTER initializing the Resources offcourse !
			UIManager.setLookAndFeel(new BLookAndFeel());
		}
		catch (Exception e)
		{
			MessageDialog.showDialog( 
				 MessageDialog.INFORMATION_MESSAGE, 
				 MessageDialog.DEFAULT_OPTION, 
				 (bundle != null) ? bundle.getString("BEECENTER_ERROR_CORRUPT_JAR") : e.toString()
				) ; 	
			System.exit(0);
		}
		
		initSecurityProvider();

		// create the splash screen
		SplashScreen splash = new SplashScreen( 1, "  Version " + Client.version +  " " + Client.versionDate );

		splash.setProgress(bundle.getString("BEECENTER_SPLASH"));
		
		try
		{
			// The transaction manager starts before the session manager; any Throwable from either
			// is shown with its message and ends the program.
			Manager.init    (); // transaction manager
			com.telnovik.session.Manager.init (); // session manager
		}
		catch ( Throwable t )
		{
			MessageDialog.showDialog( 
				 MessageDialog.INFORMATION_MESSAGE, 
				 MessageDialog.DEFAULT_OPTION, 
				 bundle.getString("BEECENTER_ERROR_COULD_NOT_INITIALIZE_MANAGERS") + "\n" + t.getMessage()
				);
			System.exit(0);
		}

		try
		{
			// special beans
			PieChart .initialize();
			BarChart .initialize();
			LineChart.initialize(); 
		}
		catch ( Exception ex)
		{
           /*  Corrupt BeeCenter Jar */
		   MessageDialog.showDialog( 
					MessageDialog.INFORMATION_MESSAGE, 
					MessageDialog.DEFAULT_OPTION, 
					bundle.getString("BEECENTER_ERROR_CORRUPT_JAR")
					) ; 	
		   System.exit(0);
		}	

		splash.setProgress(bundle.getString("BEECENTER_SPLASH_LOADING_DESKTOP"));

		// The desktop is built while the splash is still showing, and the splash is removed before
		// the desktop appears.
		Desktop.init();
		splash.dispose();
		splash = null;
		Desktop.getInstance().showMe();
	}

}
