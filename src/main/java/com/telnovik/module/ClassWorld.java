/*
 * Loads every file entry of one zip archive into memory at construction, keyed by entry name, so
 * getBytes, getClass and getImage are plain lookups on that in-memory copy. The archive path is
 * classWorldPath and classWorldName joined with no separator added. getResourceAsStream instead
 * reopens the archive on every call and streams one entry.
 */
package com.telnovik.module;

import com.telnovik.Client;
import com.telnovik.gui.MessageDialog;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class ClassWorld {
	private Hashtable contents = new Hashtable();
	private Hashtable sizes = new Hashtable();
	private String classWorldPath = Manager.modulePath;
	private String classWorldName = null;
	
	public ClassWorld(String classWorldPath, String classWorldName) {
		this.classWorldPath = classWorldPath;
		this.classWorldName = classWorldName;
		init();
	}
	
	public byte[] getBytes(String name) {
		return (byte[])contents.get(name);
	}
	
	public byte[] getClass(String name) {
		return (byte[])contents.get(name);
	}
	
	public Image getImage(String name) {
		return Toolkit.getDefaultToolkit().createImage((byte[])contents.get(name));
	}
	
	public InputStream getResourceAsStream(String name) throws IOException {
		// Each call opens its own ZipFile, which is released only when the caller closes the
		// returned stream, or right here when the entry is missing.
		final ZipFile zf = new ZipFile(classWorldPath + classWorldName);
		ZipEntry ze = zf.getEntry(name);
		
		if (ze != null) {
			// Closing the stream closes the zip file too.
			return new FilterInputStream(zf.getInputStream(ze)) {
				public void close() throws IOException {
					zf.close();
				}
			};
		}
		else {
			zf.close();
			throw new IOException("Resource entry " + classWorldPath + classWorldName + name + " not found");
		}
	}
	
	private void init() {
		try {
		    ZipFile zf = new ZipFile(classWorldPath + classWorldName);
		    try {
		    Enumeration entries = null;
		    // This first pass reads sizes from the zip directory, because an entry from a
		    // ZipInputStream may report -1 before its data is read.
		    for (entries = zf.entries(); entries.hasMoreElements();) {
                ZipEntry zee = (ZipEntry)entries.nextElement();
                sizes.put(zee.getName(), new Integer((int)zee.getSize()));
		    }
		    } finally {
		        zf.close();
		    }
			
			FileInputStream fis = new FileInputStream(classWorldPath + classWorldName);
		    BufferedInputStream bis = new BufferedInputStream(fis);
		    ZipInputStream zis = new ZipInputStream(bis);
		    try {
		    ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }
                // the stream may not know the entry size; fall back to the size from the zip directory
                long size = ze.getSize();
                if (size < 0) {
                    size = ((Integer)sizes.get(ze.getName())).intValue();
                }
                byte[] b = new byte[(int) size];
                int rb = 0;
                int chunk = 0;
                // A single read may return fewer bytes than asked, so this loops until the buffer
                // holds size bytes or the stream ends; on an early end the rest of the buffer
                // stays zero.
                while (((int) size - rb) > 0) {
                   chunk = zis.read(b, rb, (int) size - rb);
                   if (chunk == -1) {
                       break;
                   }
                   rb += chunk;
                }
                // If a name appears twice, the bytes of the last entry win.
                contents.put(ze.getName(), b);
            }
		    } finally {
		    zis.close();
		    bis.close();
		    fis.close();
		    }
        }
        catch (Exception e) {
        	// Any failure stops loading, but entries already stored stay in contents.
        	MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle.getString("MODULE_ERROR_LOAD_FAILED", new Object[]{classWorldName}));
        }
	}
}
