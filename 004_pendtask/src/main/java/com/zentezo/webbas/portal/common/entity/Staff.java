/*
 * A signed-in staff member, kept in the session under StaffUtil.LOGIN_STAFF, with a numeric id and
 * a display name.
 */
package com.zentezo.webbas.portal.common.entity;

/**
 * 登录用户
 */
public class Staff {

	private Long staffId;

	private String staffName;

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
}
