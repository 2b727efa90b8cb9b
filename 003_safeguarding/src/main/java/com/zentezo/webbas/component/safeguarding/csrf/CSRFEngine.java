/*
 * Decides whether a request passes the CSRF check. It matches the servlet path against configured
 * Ant-style patterns and, for paths that match, consumes the request's token parameter through
 * CSRFUtil.
 */
package com.zentezo.webbas.component.safeguarding.csrf;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

public class CSRFEngine {

	private static final Logger logger = Logger.getLogger(CSRFEngine.class);
	
	private static PathMatcher matcher = new AntPathMatcher();

	/**
	 * 检查请求的csrf token是否有效
	 * 
	 * @param request
	 * @return
	 */
	public static boolean check(HttpServletRequest request) {
		// 总开关关闭, 则不进行csrf验证
		if (!CSRFConfig.getInstance().isOn()) {
			return true;
		}
		
		// getSession() creates a session when the request has none, so a first request finds no
		// token store and fails the check.
		HttpSession session = request.getSession();
		// 默认返回结果为true,校验通过 
		boolean result = true;
		String token = request.getParameter("token");
		getIncludeUrls();
		String servletPath = request.getServletPath();
		// 如果servletPath中有多个//,则替换为一个/,
		servletPath = servletPath.replaceAll("\\//", "/");
		// 如果includeUrls为空，则所有请求都要被csrf校验
		// 否则只对满足includeUrls中url的请求要被csrf校验
		String[] includeUrls = CSRFConfig.getInstance().getIncludeUrls();
		if (includeUrls == null
				|| includeUrls.length == 0) {
			result = CSRFUtil.checkToken(session, token);
		} else {
			for(String patternUrl : includeUrls) {
				if (patternUrl != null
						&& !"".equals(patternUrl.trim())) {
					patternUrl = patternUrl.trim();
					if (matcher.match(patternUrl, servletPath)) {
						result = CSRFUtil.checkToken(session, token);
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 获取需要处理token的url集合
	 * 
	 * @return
	 */
	private static Set<String> getIncludeUrls() {
		String[] includeUrls = CSRFConfig.getInstance().getIncludeUrls();
		if (includeUrls == null
				|| includeUrls.length == 0) {
			return null;
		}
		Set<String> urlSet = new HashSet<String>();
		for(String url : includeUrls) {
			urlSet.add(url);
		}
		return urlSet;
	}
}
