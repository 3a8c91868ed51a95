package com.evberia.holdem.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
  Provides convenience methods for file system I/O
*/
public class FileHelper {
  /** Returns a String for the given File, by reading its data.
   *  @param aFile the File whose contents should be converted.
   *  @return the file contents as a String, or null if the file
   *          cannot be read.
   */
  public static String stringForFile(File aFile) {
    byte[] data = bytesForFile(aFile);
    // Decodes with the platform default charset.
    return data != null ? new String(data) : null;
  }

  /** Returns an array of bytes for the given File.
   *  @param aFile the File whose contents should be read.
   *  @return the file contents, or null if the file cannot be read.
   */
  public static byte[] bytesForFile(File aFile) {
    if (aFile == null) {
      return null;
    }

    FileInputStream fis = null;
    try {
      // First get the size of the file...
      int size = (int)aFile.length();
      // A missing file reports length 0. Opening it then throws, so the method returns null.
      fis = new FileInputStream(aFile);
      byte[] data = new byte[size];
      int bytesRead = 0;
      // read may return fewer bytes than asked, so keep reading until the buffer is full.
      while (bytesRead < size) {
        bytesRead += fis.read(data, bytesRead, (size - bytesRead));
      } // while

      fis.close();

      return data;
    } catch (Exception e) {
      try { if (fis != null) fis.close(); } catch (Exception e2) { }
      return null;
    } // try catch
  }

  /**
    Copy the file at path source to file at path dest.
  */
  public static void copyFileNamed(String source, String destination) {
    // The bytes are copied as they are, so binary files are not changed by a charset.
    byte[] contents = (source == null) ? null : bytesForFile(new File(source));

    if (contents != null) {
      writeToFile(contents, destination);
    } // contents != null
  } // copyFileNamed

  /**
   * Returns null for a null or empty name, and for a file that cannot be read.
   */
  public static String readFile(String filename) {
    String returnVal = null;

    if ((filename == null) || (filename.length() == 0)) {
      return returnVal;
    } // filename == null

    // Read the file into a String
    try {

      File file = new File(filename);

      returnVal = FileHelper.stringForFile(file);

    } catch (Throwable e) {
      Utils.logMessage("com.evberia.holdem: Exception in readFile: "
       + e.getMessage());
      e.printStackTrace();
      returnVal = null;
    }

    return returnVal;
  }

  public static void writeToFile(byte[] fileContents, String filename)
  {
    if ((filename == null) || (filename.length() == 0))
      return;

    FileOutputStream outputFileStream = null;
    try {
      // Opening the stream truncates any existing file at that path.
      outputFileStream = new FileOutputStream(filename);
      // empty contents leave an empty file
      if (fileContents != null && fileContents.length != 0) {
        outputFileStream.write(fileContents);
      } // fileContents != null && fileContents.length > 0

      outputFileStream.close();
    } catch (Exception ex) {
      Utils.logMessage("com.evberia.holdem: ### writeToFile: unable to open file "
         + filename);
      try { if (outputFileStream != null) outputFileStream.close(); } catch (Exception e) { }
    } // catch
  } // writeToFile

  /**
   * Returns true when the path already exists, even as a plain file. A null path throws inside the
   * try and returns false.
   */
  public static boolean ensurePathExists(String dirpath) {
    try {
      File f = new File(dirpath);
      if (f.exists()) return true;
      return f.mkdirs();
    } catch (Exception ex) {
      Utils.logMessage("com.evberia.holdem: Exception creating directory: "
      + ex.getMessage());
      return false;
    }
  }

} // class FileHelper
