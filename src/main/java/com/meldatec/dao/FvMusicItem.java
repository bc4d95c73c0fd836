/*
 * Serializable audio record holding only id, title, inputime and url as strings; unlike
 * DlMusicItem it keeps no local path or file size.
 */
package com.meldatec.dao;

import java.io.Serializable;

public class FvMusicItem implements Serializable {
	private String id;
	private String title;
	private String inputime;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
