/*
 * Ajax endpoint that creates CSRF tokens for the caller's session through CSRFUtil, joins them
 * into one string and returns that string as "data" inside BaseController's success map.
 */
package com.zentezo.webbas.component.safeguarding.csrf;

import com.zentezo.webbas.core.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 为页面生成csrf token，以逗号分隔返回
 */
@Controller
@RequestMapping("/csrf")
public class CSRFController extends BaseController {

	@RequestMapping("/createTokens.ajax")
	@ResponseBody
	public Map<String, Object> createTokens(HttpSession session) {
		return super.success(CSRFUtil.listToString(CSRFUtil.createTokens(session)));
	}
}
