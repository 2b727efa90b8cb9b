/*
 * Reads the signed-in staff from the session of the request that Spring's RequestContextHolder has
 * bound to the current thread.
 */
package com.zentezo.webbas.portal.common.util;

import com.zentezo.webbas.portal.common.entity.Staff;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 取当前登录用户
 */
public class StaffUtil {

	/**
	 * session中存放登录用户的属性名
	 */
	public static final String LOGIN_STAFF = "loginStaff";

	/**
	 * @return 当前请求session中的登录用户，没有请求或未登录时返回null
	 */
	public static Staff getLoginStaff() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// A thread with no bound request has no attributes, so the method answers null instead of
		// failing.
		if (attributes == null) {
			return null;
		}
		// The cast requires that only a Staff is stored under LOGIN_STAFF.
		return (Staff) attributes.getAttribute(LOGIN_STAFF, RequestAttributes.SCOPE_SESSION);
	}
}
