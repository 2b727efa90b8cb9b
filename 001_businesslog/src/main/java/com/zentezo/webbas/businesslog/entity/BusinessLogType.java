/*
 * Ties a log type key to its category and to a description pattern whose brace placeholders, such
 * as {operator_name} or {score}, are filled to produce each entry's description.
 */
package com.zentezo.webbas.businesslog.entity;

/**
 * 业务日志类型：type为日志类型，pattern为日志描述模板
 */
public class BusinessLogType {

	private String type;

	private String categoryName;

	private String pattern;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
