/*
 * A permission resource, holding only its numeric id.
 */
package com.zentezo.webbas.portal.common.entity;

/**
 * 权限资源
 */
public class Resource {

	private Long resourceId;

	public Long getResourceId() {
		return resourceId;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}
}
