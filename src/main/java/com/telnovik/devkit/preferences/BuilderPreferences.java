/*
 * Locates a preferences directory and a properties file under Client.home and keeps their contents
 * in one shared Properties object. setDirectory makes the directory if it is missing; read loads
 * the file into props and write stores props back to it.
 */
package com.telnovik.devkit.preferences;

import com.telnovik.Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class BuilderPreferences {
    /**
     * Joins Client.home directly with the folder name and a trailing separator; no separator is
     * added between the two.
     */
    public static final String builderDir = new StringBuffer(String.valueOf(Client.home))
											.append("beebuilder")
											.append(File.separator)
											.toString();
	public static final String builderPrefsFile = "beeprefs";
    public static Properties props = new Properties();
    public static File preferences = new File(builderDir, builderPrefsFile);

	private static void set(){
		System.out.println(new StringBuffer("Your BeeBuilder user.home is ").append(builderDir).toString());
	}

	/**
	 * Creates the directory, with any missing parents, when it is absent. If a plain file already
	 * has that name, only a message is printed and nothing is thrown to the caller.
	 */
	public static void setDirectory() {
        File dir = new File(builderDir);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            else if (!dir.isDirectory())
                throw new Exception(
					"[Robin][builderPreferences.setDirectory] Couldn't " +
					"create BeeBuilder directory, its name is taken by a " +
					"file");
        }catch(Exception e){
			System.out.println("[Robin][builderPreferences.setDirectory] Error creating BeeBuilder environment");
		}
    }

    public static void defaultPrefs() {
		set();
	}

    /**
     * A missing file makes FileInputStream throw, so the exception reaches the caller before set
     * runs. Loaded keys are added to props, replacing keys of the same name.
     */
    public static void read() throws IOException {
        try (FileInputStream in = new FileInputStream (preferences)) {
            props.load(in);
        }
		set();
    }

    /**
     * Replaces the whole file with the current props. The null passes no comment text, and
     * Properties.store still writes a timestamp line first.
     */
    public static void write() throws IOException {
        try (FileOutputStream out = new FileOutputStream (preferences)) {
            props.store(out, null);
        }
    }
}
