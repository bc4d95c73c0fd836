/*
 * Serializable record of a downloaded audio file with every value, even id and filesize, held as a
 * string; callers convert numbers themselves.
 */
package com.meldatec.dao;

import java.io.Serializable;

public class DlMusicItem implements Serializable {
	private String id;
	private String title;
	private String inputime;
	/**
	 * Local path of the saved file, kept apart from the remote url.
	 */
	private String rawpath;
	private String filesize;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInputime() {
		return inputime;
	}

	public void setInputime(String inputime) {
		this.inputime = inputime;
	}

	public String getRawpath() {
		return rawpath;
	}

	public void setRawpath(String rawpath) {
		this.rawpath = rawpath;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getUrl() {
		return url;
	}
}
