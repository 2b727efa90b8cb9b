/*
 * Supplies the operator id, operator name and client IP for business log entries, taking them from
 * the staff stored in the current request's session, and places every entry in the admin operation
 * domain. It returns null when no staff is signed in or when the attribute name is none of the
 * three known ones.
 */
package com.zentezo.webbas.businesslog.context;

import com.zentezo.webbas.businesslog.config.BusinessLogConst;
import com.zentezo.webbas.portal.common.entity.Staff;
import com.zentezo.webbas.portal.common.util.StaffUtil;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 从当前请求的登录用户取操作者信息；没有请求或没有登录用户时返回null
 */
@Component("businessLoggerContext")
public class BusinessLoggerContextImpl implements BusinessLoggerContext {

	@Override
	public String getAttribute(String attribute, Integer domain) {
		Staff staff = StaffUtil.getLoginStaff();
		if (staff == null) {
			return null;
		}
		if (BusinessLogConst.OPERATOR_ID.equals(attribute)) {
			// String.valueOf on a Long turns a null staff id into the text "null", not into null.
			return String.valueOf(staff.getStaffId());
		}
		if (BusinessLogConst.OPERATOR_NAME.equals(attribute)) {
			return staff.getStaffName();
		}
		if (BusinessLogConst.CLIENT_IP.equals(attribute)) {
			// Reaching this line means getLoginStaff found request attributes, and the cast
			// requires them to be servlet ones; the address is the raw remote address, such as
			// 127.0.0.1.
			return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getRemoteAddr();
		}
		return null;
	}

	/**
	 * 本系统只有管理员登录
	 */
	@Override
	public Integer getOperationDomain(String logType) {
		// logType is ignored, so every log type gets the same domain.
		return BusinessLogConst.DOMAIN_TYPE_ADMIN;
	}
}
