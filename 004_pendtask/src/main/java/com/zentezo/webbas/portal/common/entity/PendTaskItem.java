/*
 * A configured pending-task item. It names the bean that supplies the item, its link, the
 * permission resource key and id, and the operation keys, along with the task type, the menu key,
 * behaviour flags and extra key-value data. clone gives a shallow copy, so a copy and its original
 * share the operationKeys array and dataMap.
 */
package com.zentezo.webbas.portal.common.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * pendtask.xml中配置的待办项
 */
public class PendTaskItem implements Cloneable {

	private String name;

	private String title;

	private String bean;

	private String linkUrl;

	private String resourceKey;

	private String resourceId;

	/**
	 * Stored as passed, without a copy, so changing the array after the call also changes the
	 * item.
	 */
	private String[] operationKeys;

	private String taskType;

	private String menuKey;

	private boolean multiTask;

	private boolean preCalculatedTask;

	private boolean joinStaffId;

	private boolean flyChess;

	private boolean sendRemind;

	/**
	 * Filled through addValue; a repeated key overwrites the earlier value.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();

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

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String[] getOperationKeys() {
		return operationKeys;
	}

	public void setOperationKeys(String[] operationKeys) {
		this.operationKeys = operationKeys;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getMenuKey() {
		return menuKey;
	}

	public void setMenuKey(String menuKey) {
		this.menuKey = menuKey;
	}

	public boolean isMultiTask() {
		return multiTask;
	}

	public void setMultiTask(boolean multiTask) {
		this.multiTask = multiTask;
	}

	public boolean isPreCalculatedTask() {
		return preCalculatedTask;
	}

	public void setPreCalculatedTask(boolean preCalculatedTask) {
		this.preCalculatedTask = preCalculatedTask;
	}

	public void setJoinStaffId(boolean joinStaffId) {
		this.joinStaffId = joinStaffId;
	}

	public boolean isFlyChess() {
		return flyChess;
	}

	public void setFlyChess(boolean flyChess) {
		this.flyChess = flyChess;
	}

	public void setSendRemind(boolean sendRemind) {
		this.sendRemind = sendRemind;
	}

	public void addValue(String key, String value) {
		dataMap.put(key, value);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
