/*
 * A pending-task category made of a name, a display title, a type and a callback string. It only
 * holds values and checks none of them.
 */
package com.zentezo.webbas.portal.common.entity;

/**
 * 待办分类
 */
public class PendTaskCategory {

	private String name;

	private String title;

	private String type;

	private String callback;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}
}
