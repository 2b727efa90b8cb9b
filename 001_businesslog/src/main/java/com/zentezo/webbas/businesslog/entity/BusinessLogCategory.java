/*
 * A node of the business log category tree: a category name plus its parent's name, which is null
 * for a root such as '课程'.
 */
package com.zentezo.webbas.businesslog.entity;

/**
 * 业务日志分类
 */
public class BusinessLogCategory {

	private String categoryName;

	private String parentCategoryName;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getParentCategoryName() {
		return parentCategoryName;
	}

	public void setParentCategoryName(String parentCategoryName) {
		this.parentCategoryName = parentCategoryName;
	}
}
