/*
 * Screens each HTTP request before it reaches the rest of the chain. It first adds a same-origin
 * framing header and sets flags on the request's cookies. Only when the filter engine is enabled
 * does it go further: it wraps the request so a multipart body can be read twice, runs the CSRF
 * check, and matches parameter names, parameter values and chosen headers against configured
 * regular expressions. A rule match ends the request with a short HTML page that refreshes to the
 * portal login page, and a CSRF failure ends it with nothing written. Requests that pass go on as
 * the wrapper.
 */
package com.zentezo.webbas.component.safeguarding;

import com.zentezo.webbas.component.safeguarding.csrf.CSRFEngine;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SafeGuardingFilter implements Filter {
	
	private static final Logger logger = Logger.getLogger(SafeGuardingFilter.class);

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletResponse httpResponse = (HttpServletResponse)response;
		// An X-Frame-Options header that is already set is kept.
		if (!httpResponse.containsHeader("X-Frame-Options")) {
			httpResponse.addHeader("X-Frame-Options","SAMEORIGIN");
		}
        Cookie[] cookies = ((HttpServletRequest)request).getCookies();
        if (null != cookies) {
            for (Cookie cookie : cookies) {
                cookie.setHttpOnly(true);
                cookie.setMaxAge(0);
            }
        } 
        // With the engine off, the original request goes on unwrapped and none of the checks below
        // run.
        if (!SafeGuardingConfig.getInstance().enableFilterEngine()) {
        	chain.doFilter(request, response);
        	return;
        }
        FilterRequestWrapper httpRequest = new FilterRequestWrapper((HttpServletRequest) request);
        
        // On a CSRF failure, nothing is written to the response and the chain is not called.
        if (!CSRFEngine.check(httpRequest)) {
        	logger.error("检查到遭遇  csrf 攻击, 远程主机信息为："
					+ "ip=" + request.getRemoteAddr() 
					+ ",端口=" + request.getRemotePort() 
					+ ",主机名=" + request.getRemoteHost() 
					+ ",访问地址=" + httpRequest.getServletPath());
        	return;
        }
        Map<String, String[]> mpParms = httpRequest.getMyParameterMap();
        Iterator<String> itr = mpParms.keySet().iterator();
        while (itr.hasNext()) {
			String key = itr.next();
	        // Parameter names are matched under the rule key SafeGuaringFilterParamN and values
	        // under SafeGuaringFilter; the first hit on either stops the scan.
	        if (isContainFilterWord(key, "SafeGuaringFilterParamN")) {
	        	logger.error("检查到遭遇攻击,非法参数名为" + key + ".远程主机信息为："
						+ "ip=" + request.getRemoteAddr() 
						+ ",端口=" + request.getRemotePort() 
						+ ",主机名=" + request.getRemoteHost() 
						+ ",访问地址=" + httpRequest.getServletPath());
	        	response.getWriter().write(buildErrorMsg(httpRequest));
	        	return;	      
	        } else {
				String[] values = mpParms.get(key);
				for (String value : values) {
			        if (isContainFilterWord(value, "SafeGuaringFilter")) {
			        	logger.error("检查到遭遇攻击,非法参数为" + value + ".远程主机信息为："
								+ "ip=" + request.getRemoteAddr() 
								+ ",端口=" + request.getRemotePort() 
								+ ",主机名=" + request.getRemoteHost() 
								+ ",访问地址=" + httpRequest.getServletPath());
			        	response.getWriter().write(buildErrorMsg(httpRequest));
			        	return;	           
			        }
				} 
	        }
        }
        // Each configured header name is trimmed and lower-cased, then used both to read the
        // header and to build its rule key. For example, User-Agent reads the user-agent header
        // and looks up SafeGuaringHeaderFilteruser-agent; headers that are missing or blank are
        // skipped.
        String [] httpHeaderNameExp = SafeGuardingConfig.getInstance().getRules("SafeGuaringHttpHeaderName");
		if (httpHeaderNameExp != null) {
			for (String headerName : httpHeaderNameExp) {
				String httpHeaderVal;
				if (headerName != null && !"".equals(headerName))
					headerName = headerName.trim().toLowerCase();
				httpHeaderVal = httpRequest.getHeader(headerName);
				if (StringUtils.isBlank(httpHeaderVal)) {
					continue;
				}
		        if (isContainFilterWord(httpHeaderVal, "SafeGuaringHeaderFilter" + headerName)) {
		        	logger.error("检查到遭遇攻击,非法参数为" + httpHeaderVal + ".远程主机信息为："
							+ "ip=" + request.getRemoteAddr() 
							+ ",端口=" + request.getRemotePort() 
							+ ",主机名=" + request.getRemoteHost() 
							+ ",访问地址=" + httpRequest.getServletPath());
		        	response.getWriter().write(buildErrorMsg(httpRequest));
		        	return;	           
		        }
			} 
		}
		
        // The wrapper is passed on because, for multipart requests, it has already read the
        // original stream to its end and now serves the buffered copy.
        chain.doFilter(httpRequest, response);
	}

	/**
	 * Builds the page sent for a blocked request: after one second it refreshes to
	 * /portal/login.jsp under the address from getPortalHostAddress.
	 */
	private String buildErrorMsg(HttpServletRequest request) {
		StringBuilder erroMsg = new StringBuilder();
		erroMsg.append("<html>");
		erroMsg.append("<head>");
		// the host comes from request headers, so it is escaped before going into the page
		erroMsg.append("<META http-equiv='Refresh' content='1;URL=").append(StringEscapeUtils.escapeHtml(getPortalHostAddress(request))).append("/portal/login.jsp").append("'>");
		erroMsg.append("<title>").append("SafeGuarding Info Page!").append("</title>");
		erroMsg.append("</head>");
		erroMsg.append("<body>");
		
		erroMsg.append("<Font color=red><B>").append("Your website was actacked!").append("</B></Font>"); 
		
		erroMsg.append("</body>");
		erroMsg.append("</html>");
		return erroMsg.toString();
	}

	public void destroy() {
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}
	
	/**
	 * Normalises the text, then reports whether any regular expression configured under the given
	 * key finds a match in it. First it removes the low control characters listed in the class.
	 * Then it turns numeric character references for letters, digits and the listed punctuation
	 * back into the characters themselves, so rules written for plain text also catch encoded
	 * input.
	 */
	private boolean isContainFilterWord(String param, String filter) throws IOException {
    	String val = param;
        String regExp = "([\\x00-\\x08,\\x0b-\\x0c,\\x0e-\\x19])";
        Pattern p = Pattern.compile(regExp,
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(val);
        val = m.replaceAll("");
        String normalChars = "abcdefghijklmnopqrstuvwxyz";
        normalChars += "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        normalChars += "1234567890!@#$%^&*()";
        normalChars += "~`\";:?+/={}[]-_|'\\";
		// For each character the hex form is replaced before the decimal form, with up to eight
		// leading zeros and an optional semicolon. For example, a is 0x61 or 97, so &#x61;,
		// &#X0061 and &#97; all become a.
		for (int i = 0; i < normalChars.length(); i++) {
			//@ @ search for the hex values
			regExp = "(&#[xX]0{0,8}" + Integer.toHexString(normalChars.charAt(i)) + ";?)";
			p = Pattern.compile(regExp,
                    Pattern.CASE_INSENSITIVE);
			m = p.matcher(val);
	        val = m.replaceAll(Matcher.quoteReplacement(String.valueOf(normalChars.charAt(i)))); 
			//@ @ 0{0,8} matches '0' zero to eight times 
			regExp = "(&#0{0,8}" + Integer.toString(normalChars.charAt(i)) + ";?)";
			p = Pattern.compile(regExp,
                    Pattern.CASE_INSENSITIVE);
			m = p.matcher(val);
	        val = m.replaceAll(Matcher.quoteReplacement(String.valueOf(normalChars.charAt(i)))); 
		}

        // Each rule is trimmed and matched case-insensitively anywhere in the normalised text;
        // when no rules are configured for the key, nothing is blocked.
        String[] filterWordsRegExp = SafeGuardingConfig.getInstance().getRules(filter);
		if (filterWordsRegExp != null) {
			for (String regExp2 : filterWordsRegExp) {
				if (regExp2 != null && !"".equals(regExp2))
					regExp2 = regExp2.trim();
		    	p = Pattern.compile(regExp2,
		                 Pattern.CASE_INSENSITIVE);
		        m = p.matcher(val);
		        if (m.find())	
		        	return true;
			}
		}
		return false;
	}
	
	private String getPortalHostAddress(HttpServletRequest request) {  
		String portalHost = request.getHeader("X-FORWARDED-HOST");
	    if (portalHost == null || "".equals(portalHost.trim())) {
	    	portalHost = request.getHeader("HOST");
	    }
	    return request.getScheme() + "://" + portalHost + request.getContextPath(); 
	}
}
