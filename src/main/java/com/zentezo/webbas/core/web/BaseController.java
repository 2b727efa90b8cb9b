/*
 * Base for controllers. It supplies the result maps sent back as JSON, JavaScript output,
 * empty-string checks and access to the current session.
 */
package com.zentezo.webbas.core.web;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Controller基类：统一的返回结果和输出
 */
public class BaseController {

	protected Map<String, Object> success(Object data) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Clients branch on "success": a success map carries "data" and a failure map carries
		// "message".
		result.put("success", true);
		result.put("data", data);
		return result;
	}

	protected Map<String, Object> fail(String message) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", false);
		result.put("message", message);
		return result;
	}

	/**
	 * 以UTF-8的JavaScript输出脚本
	 */
	protected void outputJS(HttpServletRequest request, HttpServletResponse response, String script) throws IOException {
		response.setContentType("application/javascript;charset=UTF-8");
		// The content type is set before the writer is taken, so the writer encodes in UTF-8; the
		// flush commits the response.
		response.getWriter().write(script);
		response.getWriter().flush();
	}

	protected boolean isEmpty(String str) {
		// Only null and "" count as empty, so " " is not empty.
		return str == null || str.length() == 0;
	}

	protected boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 当前请求的session
	 */
	protected HttpSession getSession() {
		// currentRequestAttributes throws IllegalStateException outside a request, and
		// getSession() creates a session when none exists.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getSession();
	}
}
