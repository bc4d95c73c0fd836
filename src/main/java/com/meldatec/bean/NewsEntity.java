/*
 * Row model for the channel lists, filled field by field through setters; unset strings stay null
 * and id stays 0. Serializable, so an entity can be put whole into an Intent or Bundle.
 */
package com.meldatec.bean;

import java.io.Serializable;

public class NewsEntity implements Serializable {
	/**
	 * Rows are identified by this id, and a row click opens its detail with it; 0 is also the
	 * value of an entity never given one.
	 */
	private int id;
	/**
	 * NewsAdapter shows this text as given; null leaves the title view empty.
	 */
	private String title;
	private String catid;
	/**
	 * NewsAdapter treats null and empty alike: the row's picture is left untouched.
	 */
	private String thumb;
	private String inputtime;
	private String catname;
	private String description;
	private String param;
	private String cname;
	private String newText;
	private String shareUrl;
	private String cySid;
	private String fileurl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getNewText() {
		return newText;
	}

	public void setNewText(String newText) {
		this.newText = newText;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getCySid() {
		return cySid;
	}

	public void setCySid(String cySid) {
		this.cySid = cySid;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}
