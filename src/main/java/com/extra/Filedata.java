/*
 * A plain holder for one file and the name, date and duration text shown for it in list rows.
 */
package com.extra;

import java.io.File;

public class Filedata {

	File file;
	/**
	 * VoiceMainActivity fills fileDate as dd-MM-yyyy and fileTime as mm:ss.
	 */
	String fileName, fileDate, fileTime;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDate() {
		return fileDate;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}

	public String getFileTime() {
		return fileTime;
	}

	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
	}
}
