/*
 * Serializable, so a tab can be put into an Intent or Bundle; the constructor fixes all five
 * values and no setters exist, so a changed tab is a new object.
 */
package com.meldatec.bean;

import java.io.Serializable;

/**
 * One channel tab of a list screen: its id, the name shown on the tab and the query pairs its page
 * requests append.
 */
public class ChannelItem implements Serializable {
	private int id;
	private String name;
	private String param;
	private int orderId;
	private int selected;

	public ChannelItem(int id, String name, String param, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.param = param;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParam() {
		return param;
	}
}
