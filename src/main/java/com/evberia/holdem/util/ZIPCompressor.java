/*
 * Builds a deflated zip archive on disk from files and directory trees. compress() zips the
 * directory given by the constructor or setters into the output file, while
 * createZipNamedUsingFiles takes a list of path strings, each either a file or a directory.
 * compressDir walks directories recursively, and addOneFile writes each file as one entry. The
 * m_basePath field carries state between these steps: it is set before each directory walk so that
 * entries are named by their path inside that directory, and cleared for single files so they are
 * named by file name alone.
 */
package com.evberia.holdem.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZIPCompressor {

	
	public ZIPCompressor() {
	}

	public ZIPCompressor(File directory, String outputFileName) {
		m_dir = directory;
		m_OutputFileName = outputFileName;
	}

	/**
	 * Returns at once for a null name or a null or empty list, and if the output file cannot be
	 * created it logs and makes no archive. All listed directories and files go into one archive,
	 * errors on single files are logged without stopping the rest, and paths that are neither file
	 * nor directory are skipped.
	 */
	public void createZipNamedUsingFiles(String zipFileName, Vector filesToCompressArray) {
		if (zipFileName==null || filesToCompressArray==null || filesToCompressArray.size()<=0) {
			return;
		}
		
		ZipOutputStream zipOutputStream = null;
		try {
			FileOutputStream zipFileOS = new FileOutputStream(zipFileName);
			// Create a ZipOutputStream to write the data.
			zipOutputStream = new ZipOutputStream(zipFileOS);
		} catch (IOException ioException) {
			Utils.logMessage("Could not create new zip file named " +zipFileName);
			return;
		}

		zipOutputStream.setMethod(ZipOutputStream.DEFLATED);

		String fileName = null;
		File file=null;
		Iterator iter = filesToCompressArray.iterator();
		while (iter.hasNext()) {
			fileName = (String)iter.next();
			file = new File(fileName);
			if (file.isDirectory()) {
				// call to compress dir; its entries are named by their path inside it
				m_basePath = file.getPath();
				compressDir(file, zipOutputStream);
			}
			if (file.isFile()) {
				// this is a file...
				m_basePath = null;
				addOneFile(file, zipOutputStream);
			}
		}
		
		// Close the ZipOutputStream.
		try {
			zipOutputStream.close();
		} catch (IOException ioException) {
			Utils.logMessage("Could not create new zip file named " + zipFileName);
			return;
		}
		return;
	}
	
	/**
	 * The directory and output name must be set first, through the two-argument constructor or the
	 * setters. Any failure closes the file stream and is rethrown as a plain Exception carrying
	 * the original in its message.
	 */
	public void compress() throws Exception {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(m_OutputFileName);
			ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
			m_basePath = m_dir.getPath();
			compressDir(m_dir, zipOutputStream);
			zipOutputStream.setMethod(ZipOutputStream.DEFLATED);
			zipOutputStream.close();
		} catch (Exception e) {
			if (fileOutputStream != null) fileOutputStream.close();
			throw new Exception("Something wrong in compresser: " + e);
		}
	}

	public void setDirectory(File dir) {
		m_dir = dir;
	}
	
	public void setOutputFileName(String FileName) {
		m_OutputFileName = FileName;
	}

	public File getDirectory() {
		return m_dir;
	}
	
	public String getOutputFileName() {
		return m_OutputFileName;
	}
	
	/**
	 * Only regular files become entries, so empty directories leave no trace in the archive; files
	 * are named relative to m_basePath, which the caller sets before the walk.
	 */
	private void compressDir(File dir, ZipOutputStream zipOutputStream) {
		if (dir.isDirectory()) {
			String files[] = dir.list();
			for (int i = 0; i < files.length; i++) {
				File file = new File(dir + File.separator + files[i]);
				if (file.isDirectory()) {
					Utils.logMessage("calling compressDir with:" + file.getPath());
					compressDir(file, zipOutputStream);
				}
				if (file.isFile()) {
					Utils.logMessage("adding file:" + file.getPath());
					addOneFile(file, zipOutputStream);
				}
			}
		}
		Utils.logMessage("exiting:" + dir);
	}

	/**
	 * Entry names drop the base path and its separator: with base "/data/out", the file
	 * "/data/out/sub/a.txt" becomes "sub/a.txt". The file is read twice, first to compute the
	 * CRC-32 that is set on the entry along with size and time before putNextEntry, then again to
	 * copy its bytes; errors in either pass are logged rather than thrown.
	 */
	private void addOneFile(File file, ZipOutputStream zipOutputStream) {
		ZipEntry zipEntry;
		if (m_basePath != null && m_basePath.length()>0) {
			zipEntry = new ZipEntry(file.getPath().substring(m_basePath.length() + 1));
		} else {
			zipEntry = new ZipEntry(file.getName());
		}
		CRC32 crc32 = new CRC32();
		byte[] buffer = new byte[1024];
		int n;

		FileInputStream fileInputStream = null;
		try {
			// Counting the CRC
			fileInputStream = new FileInputStream(file);
			while ((n = fileInputStream.read(buffer)) > -1) {
				crc32.update(buffer, 0, n);
			}
			fileInputStream.close();
		} catch (Exception e) {
			Utils.logMessage("Error in computing CRC:");
			try { if (fileInputStream != null) fileInputStream.close(); } catch (IOException e2) { }
			e.printStackTrace();
		}

		zipEntry.setSize(file.length());
		zipEntry.setTime(file.lastModified());
		zipEntry.setCrc(crc32.getValue());

		try {
			zipOutputStream.putNextEntry(zipEntry);
			// Write the actual data to the ZipOutputStream
			fileInputStream = new FileInputStream(file);
			while ((n = fileInputStream.read(buffer)) > -1) {
				zipOutputStream.write(buffer, 0, n);
			}
			fileInputStream.close();
			zipOutputStream.closeEntry();
		} catch (Exception ex) {
			Utils.logMessage("Error in writing data:");
			try { if (fileInputStream != null) fileInputStream.close(); } catch (IOException e2) { }
			ex.printStackTrace();
		}
	}

	// Class variables

	private String m_basePath = null;

	private File m_dir = null;

	private String m_OutputFileName;
}
