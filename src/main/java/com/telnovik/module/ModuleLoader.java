/*
 * Class loader that defines classes from bytes held in a ClassWorld. loadClass tries its own cache
 * first, then the system class path, and only then the archive bytes stored under the class name
 * turned into an entry path. getResourceAsStream also reads from the ClassWorld and gives null
 * when the entry is missing or cannot be opened.
 */
package com.telnovik.module;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * ModuleLoader
 * 
 */
public final class ModuleLoader extends ClassLoader {
    /**
     * Classes this loader has defined, keyed by binary name; defineClass throws a LinkageError if
     * the same name is defined twice in one loader, so repeat requests must be answered from here.
     */
    private Hashtable classes = new Hashtable();
    private ClassWorld classWorld = null;

    public ModuleLoader(ClassWorld classWorld) {
        this.classWorld = classWorld;
    }
    
    protected URL findResource(String name) {
    	return null;
    }
    
    /**
     * Format String Class Name
     */
    private String formatClassName(String name) {
        // Example: a.b.C becomes a/b/C.class, the entry name used as a key in the ClassWorld.
        name = name.replace('.', '/');
        return name + ".class";
    }
    
    public InputStream getResourceAsStream(String name) {
    	try {
			return classWorld.getResourceAsStream(name);
		} catch (IOException e) {
			return null;
		}
    }
    
    /**
     * Load a class
     */
    public Class loadClass(String name) throws ClassNotFoundException {
        return loadClass(name, true);
    }

    /**
     * Load a class
     */
    public Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class result = null;
        byte[] classBytes = null;

        result = (Class)classes.get(name);
        if (result != null) {
            return result;
        }

        try {
        	// A class found on the system class path wins over any copy in the archive and is not
        	// cached here.
        	result = super.findSystemClass(name);
            return result;
        }
        catch (ClassNotFoundException cnfe) {
        }

        classBytes = loadClassBytes(name);

        if (classBytes == null) {
            throw new ClassNotFoundException();
        }

        result = defineClass(name, classBytes, 0, classBytes.length);

        if (result == null) {
            throw new ClassFormatError();
        }

        if (resolve) {
            // Resolution links the class right away when requested, which the one-argument
            // loadClass always does.
            resolveClass(result);
        }

        classes.put(name, result);
        return result;
    }

    /**
     * Load a class's bytes
     */
    private byte[] loadClassBytes(String name) {
        name = formatClassName(name);
        return classWorld.getClass(name);
    }
}
