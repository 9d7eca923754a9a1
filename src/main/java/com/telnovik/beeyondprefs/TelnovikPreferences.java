package com.telnovik.beeyondprefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Key/value preferences kept in the file BPrefs under a "telnovik" folder in the user's home
 * directory. Any read failure leaves the object empty, so the defaults apply.
 */
public final class TelnovikPreferences  extends Properties {               // extends the Properties class
    public static TelnovikPreferences prefs = new TelnovikPreferences();
    public File directory = null;               // Main directory
    public File preferencesFile = null;         // BPrefs

    /**
     * Each construction replaces the static prefs, so the instance built last is the shared one.
     */
    public TelnovikPreferences() {
        // Singleton
        TelnovikPreferences.prefs = this;

        // Set the paths
        directory = new File(System.getProperty("user.home") + File.separator + "telnovik");
        preferencesFile = new File(System.getProperty("user.home") + File.separator + "telnovik", "BPrefs");

        // check path
        if (this.setDirectory()) {

            // directories are valid, try to read properties if they exist
            try {
                // A missing BPrefs file throws here as an IOException. The constructor then keeps
                // the empty defaults and skips the location message.
                this.read(); // read properties files for this object   
            } catch (IOException ex) {
                System.out.println("[Sten][TelnovikPreferences] Could not read Telnovik preferences, using defaults...");
                return;
            }

            System.out.println("Your TelnovikPreferences file is located at:\n" + "-=> " + this.directory);
        } else {
            System.out.println("[Sten][TelnovikPreferences] Could not read Telnovik preferences, using defaults...");
        }

    } // end of constructor

    /*  read the prefs file for a Telnovik Installation */
    public void read() throws IOException {
        try (FileInputStream in = new FileInputStream(preferencesFile)) {
            this.load(in);         //read the file (if it exists..)
        }
    }

    /**
     * Returns false only when a plain file already holds the directory's name. Otherwise it
     * creates any missing directories and returns true.
     */
    public boolean setDirectory() {
        if (!this.directory.exists()) {                 // dir doesnt exist
            this.directory.mkdirs();
        } else {
            if (!this.directory.isDirectory()) {        // we have a file with that name, thats not good ..
                return false;
            }
        }

        return true;
    }

    /** write all props to the BPrefs file */
    public void write() throws IOException {
        // Rewrites BPrefs from scratch with every current key. A null comment means store writes
        // only its date line as a header.
        try (FileOutputStream out = new FileOutputStream(preferencesFile)) {
            this.store(out, null);
        }
        System.out.println("[Sten][TelnovikPreferences.TelnovikPrefs saved !");

    }
}
