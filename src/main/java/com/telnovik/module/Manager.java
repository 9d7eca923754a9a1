package com.telnovik.module;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * Singleton that finds module jars in a telnovik_modules directory beside beecenter.jar and indexes
 * them by jar file name.
 */
public final class Manager {
	public static Manager manager = null;
	private Hashtable moduleTable = null;
	private File[] modules = null;
	public static String modulePath = null;
	
	/**
	 * Constructor
	 */
	private Manager() {
		// Keeps the directory of the class path entry ending in beecenter.jar; if none matches,
		// modulePath is left as the last entry.
		StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		while (st.hasMoreTokens()) {
			modulePath = st.nextToken();
			if (modulePath.endsWith("beecenter.jar")) {
				int index = modulePath.indexOf("beecenter.jar");
				modulePath = modulePath.substring(0, index);
				break;
			}
		}
		// Example: /opt/app/beecenter.jar gives /opt/app/telnovik_modules/ on a Unix path.
		modulePath += "telnovik_modules" + File.separator;
		modules = null;
		File mdp = new File(modulePath);
		if (mdp.exists()) {
			modules = mdp.listFiles();
			
			if (modules.length > 0) {
				initModules();
			}
		}
		else {
			// A missing directory is created; moduleTable stays null, so every lookup returns
			// null.
			mdp.mkdir();
		}
	}
	
	/**
	 * Format String Class Name
	 */
	private String formatClassName(String name) {
		// Drops a six-character suffix and turns slashes into dots: a/b/C.class gives a.b.C.
		return name.substring(0, name.length() - 6).replace('/', '.');
	}
	
	/**
	 * Get Bytes of an item
	 */
	public synchronized byte[] getBytes(String moduleName, String name) {
		if (moduleTable != null) {
			Module module = (Module)moduleTable.get(moduleName);
			if (module != null) {
				return module.getBytes(name);
			}
		}
		return null;
	}
	
	/**
	 * Get class name
	 */
	private String getClassName(Manifest mf) {
		Set entries = (Set)null;
		Iterator i = (Iterator)null;
		Map.Entry me = (Map.Entry)null;
		Object key = (Object)null;
		Object value = (Object)null;
		
		for (entries = mf.getMainAttributes().entrySet(), i = entries.iterator(); i.hasNext(); ) {
			me = (Map.Entry)i.next();
			key = me.getKey();
			value = me.getValue();
			// The Name attribute becomes the class name given to Module; null when absent.
			if (key.equals(new Attributes.Name("Name"))) {
				return value.toString();
			}
		}
		
		return null;
	}
	
	/**
	 * Get Image of an item
	 */
	public synchronized Image getImage(String moduleName, String name) {
		if (moduleTable != null) {
			Module module = (Module)moduleTable.get(moduleName);
			if (module != null) {
				return module.getImage(name);
			}
		}
		return null;
	}
	
	/**
	 * Get singleton instance
	 */
	public static Manager getInstance() {
		if (manager == null) {
			manager = new Manager();
		}
		return manager;
	}
	
	/**
	 * Get all installed modules
	 */
	public synchronized Collection getModules() {
		// Returns null rather than an empty collection when no modules were scanned; the result is
		// a live view of the table.
		Collection result = null;
		if (moduleTable != null) {
			result = moduleTable.values();
		}
		
		return result;
	}
	
	/**
	 * Initialize installed modules
	 */
	private void initModules() {
		moduleTable = new Hashtable();
		FileInputStream fis = (FileInputStream)null;
		JarInputStream jis = (JarInputStream)null;
		Manifest mf = (Manifest)null;
		
		// Only jars that pass validate are registered; an entry that cannot be read is skipped
		// and the scan goes on.
		for (int i = 0; i < modules.length; i++) {
			fis = null;
			jis = null;
			try {
				fis = new FileInputStream(modules[i]);
				jis = new JarInputStream(fis);
				mf = jis.getManifest();
				
				// A file without a manifest is no module.
				if (mf != null && validate(mf)) {
					moduleTable.put(modules[i].getName(), new Module(modulePath, modules[i].getName(), getClassName(mf)));
				}
			}
			catch (IOException ioe) {
			}
			finally {
				try {
					if (jis != null) {
						jis.close();
					}
					if (fis != null) {
						fis.close();
					}
				}
				catch (IOException ioe) {
				}
			}
		}
	}
	
	/**
	 * Launch an installed module
	 */
	public synchronized void launchModule(String name) {
		if (moduleTable != null) {
			Module module = (Module)moduleTable.get(name);
			if (module != null) {
				module.startup();
			}
		}
	}
	
	/**
	 * Check if the jar file is a module
	 */
	private boolean validate(Manifest mf) {
		Set entries = (Set)null;
		Iterator i = (Iterator)null;
		Map.Entry me = (Map.Entry)null;
		Object key = (Object)null;
		Object value = (Object)null;
		
		for (entries = mf.getMainAttributes().entrySet(), i = entries.iterator(); i.hasNext(); ) {
			me = (Map.Entry)i.next();
			key = me.getKey();
			value = me.getValue();
			// Needs the main attribute Telnovik-Module with exactly the value True; the value
			// comparison is case-sensitive.
			if (key.equals(new Attributes.Name("Telnovik-Module")) && value.equals("True")) {
				return true;
			}
		}
		
		return false;
	}
}
