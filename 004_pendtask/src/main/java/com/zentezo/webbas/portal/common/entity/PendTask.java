/*
 * Carrier for one pending task. It holds an id, a category, a name, titles, a count, a link and a
 * menu key.
 */
package com.zentezo.webbas.portal.common.entity;

/**
 * 待办：待办提醒表的一行，或返回给页面的一个待办项
 */
public class PendTask {

	private String id;

	private String category;

	private String name;

	private String title;

	private String categoryTitle;

	/**
	 * An Integer, so an unset count is null and differs from zero.
	 */
	private Integer count;

	private String linkUrl;

	private String menuKey;

	/**
	 * Starts as true, so a task counts as permitted until setRight(false) is called.
	 */
	private boolean right = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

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

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getMenuKey() {
		return menuKey;
	}

	public void setMenuKey(String menuKey) {
		this.menuKey = menuKey;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}
}
