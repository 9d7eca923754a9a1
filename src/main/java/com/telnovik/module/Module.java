package com.telnovik.module;

import com.telnovik.Client;

import java.awt.Image;

/**
 * Module maps to the jar file that can be identified as a BeeCenter module
 *
 */
public final class Module implements IModule, Runnable {
	/**
	 * These numbers are not in lifecycle order: RUNNING is 1 and STARTING_UP is 2.
	 */
	public static final byte IDLE = 0;
	public static final byte STARTING_UP = 2;
	public static final byte RUNNING = 1;
	public static final byte SHUTTING_DOWN = 3;
	/**
	 * Goes from IDLE to STARTING_UP in startup, to RUNNING after peer init in run, and to
	 * SHUTTING_DOWN in shutdown; nothing here resets it to IDLE.
	 */
	public byte state = IDLE;
	protected volatile Thread thread = null;
	protected IModulePeer modulePeer = null;
	protected ClassWorld classWorld = null;
	protected ModuleLoader loader = null;
	protected String jarName = null;
	protected IModuleDescriptor descriptor = null;
	protected String name = null;
	protected String modulePath = null;
	
	/**
	 *  Constructor
	 *  @param jarName The name of the jar file
	 */
	protected Module(String path, String jarName, String name) {
		setModulePath(path);
		setJarName(jarName);
		setName(name);
		// Order matters: the loader needs classWorld, and descriptor must be set before toString
		// below.
		classWorld = new ClassWorld(path, jarName);
		loader = new ModuleLoader(classWorld);
		descriptor = (IModuleDescriptor)loadClass(name + "Descriptor");
		// Instantiated only for what its constructor does; the instance is discarded.
		loadClass(name + "Initializer");
		// The peer class must load; a null peer makes the next line throw.
		setModulePeer((IModulePeer)loadClass(name));
		modulePeer.setModule(this);
		System.out.println(this);
	}
	
	/**
	 * Get bytes of an item contained in the jar file
	 * @param name The name of the item
	 * @return The bytes of the item 
	 */
	public byte[] getBytes(String name) {
		if (classWorld != null) {
			return classWorld.getBytes(name);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Get the desktop name of the module
	 * @return The desktop name of the module
	 */
	public String getDeskName() {
		return descriptor.getDeskName();
		
	}
	
	/**
	 * Get icon of the module
	 * @return The icon 
	 */
	public Image getIcon() {
		return classWorld.getImage(descriptor.getIconName());
	}
	
	/**
	 * Get image of an item as contained in the jar file
	 * @param name The name of the image file
	 * @return The image
	 */
	public Image getImage(String name) {
		if (classWorld != null) {
			return classWorld.getImage(name);
		}
		else {
			return null;
		}
	}

	/**
	 * Get the name of the jar file
	 * @return The name of the jar file
	 */
	public String getJarName() {
		return jarName;
	}

	/**
	 * Get real name of the module
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Get tooltip of the module
	 * @return The tooltip of the module
	 */
	public String getToolTip() {
		return descriptor.getToolTip();
	}
	
	/**
	 * Block the current thread until this module stops
	 */
	public void join() {
		// Valid only after startup has created the thread; an interrupt ends the wait silently.
		try {
			thread.join();
		}
		catch (InterruptedException ie) {
			
		}
	}
	
	/**
	 * Load a class stand-alone
	 */
	private Object loadClass(String name) {		
		// Returns null when the class is missing or cannot be instantiated, after only logging the
		// error; the class needs a public no-argument constructor.
		Class clazz = null;
		Object object = null;
		try {
			clazz = loader.loadClass(name, true);
		}
		catch (ClassNotFoundException cnfe) {
			System.out.println(Client.bundle.getString("MODULE_ERROR_LOAD_FAILED", new Object[]{name}));
		}
		
		if (clazz != null) {
			try {
				object = clazz.newInstance();
			}
			catch (InstantiationException ie) {
				ie.printStackTrace();
			}
			catch (IllegalAccessException iae) {
				iae.printStackTrace();
			}
		}
		
		return object;
	}
	
	/**
	 * Post login actions of this module
	 */
	public void postLoginAction() {
		modulePeer.postLoginAction();
	}
	
	/**
	 * Pre login actions of this module
	 */
	public void preLoginAction() {
		modulePeer.preLoginAction();
	}
	
	/**
	 * The actual work of the module
	 */
	public void run() {
		modulePeer.init();
		// Set only after init returns, so a startup call during init does nothing.
		state = RUNNING;
	}
	
	/**
	 * Set the name of the jar file
	 */
	public void setJarName(String jarName) {
		this.jarName = jarName;
	}
	
	/**
	 * Set the path of the jar file
	 */
	public void setModulePath(String path) {
		this.modulePath = path;
	}
	
	public void setModulePeer(IModulePeer modulePeer) {
		this.modulePeer = modulePeer;
	}
	
	/**
	 * Set the real name of the module
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Shutdown the module
	 */
	public void shutdown() {	
		state = SHUTTING_DOWN;
	}
	
	/**
	 * Launch the module
	 */
	public void startup() {
		// A second call while running only shows the peer again, without starting another thread;
		// in STARTING_UP or SHUTTING_DOWN it does nothing.
		if (state == IDLE) {
			this.state = STARTING_UP;
			thread = new Thread(this);
			thread.start();
		}
		else if (state == RUNNING) {
			modulePeer.setVisible(true);
		}
	}
	
	/**
	 * Return the module's description
	 */
	public String toString() {
		return new StringBuffer()
			.append("Name of the jar file        ")
			.append(jarName)
			.append("\n")
			.append("Path of the module          ")
			.append(modulePath)
			.append("\n")
			.append("Class to start the module   ")
			.append(name)
			.append("\n")
			.append("Module name on BeeCenter    ")
			.append(descriptor.getDeskName())
			.append("\n")
			.append("Module tooltip on BeeCenter ")
			.append(descriptor.getToolTip())
			.append("\n")
			.append("Icon name                   ")
			.append(descriptor.getIconName()).toString();
	}
}
