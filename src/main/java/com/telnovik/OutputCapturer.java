/*
 * Sends System.out and System.err to one log file, writing a timestamped banner first. It appends
 * to an existing file and creates the file otherwise. If the file cannot be created or opened, a
 * note goes to standard output and both streams stay as they were.
 */
package com.telnovik;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** 
Class OutputCapturer redirects standard output and
standard error (i.e. the streams used by System.out
and System.err) to a file, appending when the file
already exists.
*/

public class OutputCapturer
{

public OutputCapturer(File file)
{
    PrintStream printStream = null;
    FileOutputStream fileOutputStream = null;
    // A missing file is created first; if createNewFile returns false, the constructor returns and
    // the standard streams are left untouched.
    if (!file.exists())
       {
       try
          {
          if (file.createNewFile())
             {
             fileOutputStream = new FileOutputStream(file);
             printStream = new PrintStream(fileOutputStream);
             }
          else
             {
             System.out.println("[Joris][OutputCapturer] Cannot create the file " + file.getAbsolutePath());
             System.out.println("[Joris][OutputCapturer] Using standard outputs !");
             return;
             }
          }
       catch (IOException e)
             {
             System.out.println("[Joris][OutputCapturer] Cannot create outputstream for file " + file.getAbsolutePath());
             System.out.println("[Joris][OutputCapturer] Using standard outputs !");
             return;
             }
       }
    else
       {
       // Open the file in append mode to guarantee that new stuff will be appended.
       try
          {
          // The true flag opens the file in append mode, so logs from earlier runs are kept.
          fileOutputStream = new FileOutputStream(file.getAbsolutePath(), true);
          printStream = new PrintStream(fileOutputStream);
          }
       catch (FileNotFoundException e)
             {
             System.out.println("[Joris][OutputCapturer] Cannot append to the file " + file.getAbsolutePath());
             System.out.println("[Joris][OutputCapturer] Using standard outputs !");
             return;
             }
       }
    Calendar calendar = new GregorianCalendar();

    printStream.println("");
    printStream.println("");
    printStream.println("-----------------------------------------------------------------------------");
    printStream.println("-                        Started Telnovik Logging                            -");
    printStream.println("-----------------------------------------------------------------------------");
    printStream.println("  Full date = " + calendar.getTime().toString());
    printStream.println("");
    printStream.println("  Year = " + calendar.get(Calendar.YEAR));
    // Calendar.MONTH counts from 0, so January prints as 0.
    printStream.println("  Month = " + calendar.get(Calendar.MONTH));
    printStream.println("  Day of the month = " + calendar.get(Calendar.DAY_OF_MONTH) + " (Day of the week = " + calendar.get(Calendar.DAY_OF_WEEK) + ")");
    // Fields are printed without zero padding, so 9:05:07 shows as "9u.5:7".
    printStream.print  ("  Hour of the day = " + calendar.get(Calendar.HOUR_OF_DAY));
    printStream.print  ("u." + calendar.get(Calendar.MINUTE));
    printStream.print  (":" + calendar.get(Calendar.SECOND)); 
    printStream.println(" (" + calendar.get(Calendar.MILLISECOND) + " Milliseconds)");
    printStream.println("-----------------------------------------------------------------------------");
    printStream.println("");
    // Both streams share one PrintStream, so errors and normal output are written to the file in
    // the order they occur; nothing here closes it.
    System.setErr(printStream);
    System.setOut(printStream);
}

}
