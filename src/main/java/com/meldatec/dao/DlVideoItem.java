/*
 * Serializable record of a downloaded video, pairing the remote url with its local rawpath and
 * thumbpath, all values strings set through plain setters.
 */
package com.meldatec.dao;

import java.io.Serializable;

public class DlVideoItem implements Serializable {
	/**
	 * A string id, so comparisons with numeric ids need a conversion.
	 */
	private String id;
	private String title;
	private String inputime;
	private String rawpath;
	private String thumbpath;
	/**
	 * Text, not a number; MemoryStatus.formatSize4MB takes a long, so parse before formatting.
	 */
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

	public String getThumbpath() {
		return thumbpath;
	}

	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
