/*
 * Keeps a per-session store of one-time CSRF tokens, each mapped to its creation time in
 * milliseconds. createTokens adds random tokens and evicts the oldest once the store would pass
 * 100 entries. checkToken accepts a token only if it is present and at most ten minutes old, then
 * removes it. Both lock on the session object, so concurrent requests in one session do not
 * interleave on the store.
 */
package com.zentezo.webbas.component.safeguarding.csrf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.log4j.Logger;

public class CSRFUtil {
	private static final Logger logger = Logger.getLogger(CSRFUtil.class);
	
	/**
	 * session中存放token的map的名字
	 */
	private static final String CSRF_TOKEN_MAP = "CSRF_TOKEN_MAP";
	
	/**
	 * 该session中保存token的最大个数
	 */
	private static final int TOKEN_MAP_MAX_SIZE = 100;
	/**
	 * token的有效时间, 10分钟
	 */
	private static final int TOKEN_TIMEOUT = 10 * 60 * 1000;

	/**
	 * 生成随机字符串
	 * @param count
	 * @return
	 */
	private static List<String> getRandom(int count) {
		// A count of zero still yields one token.
		if (count == 0) {
			count = 1;
		}
		List<String> randomList = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// With hyphens removed, each token is 32 hexadecimal characters, so it never contains
			// the underscore that clearMap uses as a separator.
			String randomStr = UUID.randomUUID().toString();
			randomStr = randomStr.replaceAll("-", "");
			randomList.add(randomStr);
		}
		return randomList;
	}
	
	/**
	 * 生成随机的token,token有超时时间,超时10分钟
	 * 
	 * @return
	 */
	public static List<String> createTokens(HttpSession session, int count) {
		// With CSRF off, a one-element list holding a constant string is returned and the session
		// is left untouched.
		if (!CSRFConfig.getInstance().isOn()) {
			List<String> list=new ArrayList<String>();
			list.add("sfefdldfdlldf1233df");
			return list;
		}
		synchronized (session) {
			List<String> tokens = null;
			@SuppressWarnings("unchecked")
			Map<String, Long> tokenMap = (Map<String, Long>) session.getAttribute(CSRF_TOKEN_MAP);
			if (tokenMap == null) {
				// ListOrderedMap keeps insertion order, so tokens with equal times stay in
				// creation order during eviction.
				ListOrderedMap map = new ListOrderedMap();
				tokens = getRandom(count);
				for (String token : tokens) {
					map.put(token, System.currentTimeMillis());
				}
				session.setAttribute(CSRF_TOKEN_MAP, map);
			} else {
				logger.info("clear before,tokenMap.size() === " + tokenMap.size());
				// 这里要保证最多只有100个tokens,默认新增的时候count=10
				if (tokenMap.size() >= TOKEN_MAP_MAX_SIZE
						|| tokenMap.size() + count > TOKEN_MAP_MAX_SIZE) {
					// For example, with 95 tokens stored and a count of 10, 95 + 10 > 100, so the
					// 10 oldest are removed, leaving 85, and the 10 new tokens bring the store
					// back to 95.
					clearMap(tokenMap, count);
				}
				logger.info("clear after,tokenMap.size() === " + tokenMap.size());
				tokens = getRandom(count);
				for (String token : tokens) {
					tokenMap.put(token, System.currentTimeMillis());
				}
			}
			return tokens;
		}
	}

	/**
	 * 创建10个token 
	 * @param session
	 * @return
	 */
	public static List<String> createTokens(HttpSession session) {
		return createTokens(session, 10);
	}
	
	public static String listToString(List<String> list) {
		if (list == null || list.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String item : list) {
			sb.append(",").append(item);
		}
		// Drops the leading comma, so a list of a and b gives a,b.
		return sb.substring(1);
	}
	

	/**
	 * 检查token,检查通过以后,会在session中删除该token,以免被重复使用.
	 * 检查过程对session加锁,保证同一session同一时刻只能有一个线程执行.
	 * 
	 * @param session
	 * @param token
	 * @return
	 */
	public static boolean checkToken(HttpSession session, String token) {
		synchronized (session) {
			if (token == null || "".equals(token.trim())) {
				logger.error("token==null,sessionid=" + session.getId()); 
				return false;
			}
			@SuppressWarnings("unchecked")
			Map<String, Long> tokenMap = (Map<String, Long>) session.getAttribute(CSRF_TOKEN_MAP);
			if (tokenMap == null) {
				logger.error("token 容器为空,sessionid=" + session.getId());
				return false;
			}
			Long createTime = tokenMap.get(token);
			if (createTime == null) {
				logger.error("token不存在,token=" + token + ",sessionid=" + session.getId());
				return false;
			}
			// 判断是否已过期
			if (createTime + TOKEN_TIMEOUT < System.currentTimeMillis()) {
				logger.error("token 已过期, token创建时间=" + createTime + ",sessionid=" + session.getId());
				return false;
			}
			// Removing the token on success makes it single use: submitting the same token again
			// fails as not present.
			tokenMap.remove(token);
			return true;
		}
	}

	/**
	 * 清除最早生成的TOKEN
	 * 
	 * @param map session中map
	 * @param ct 新生成token个数
	 */
	private static void clearMap(Map<String, Long> map, int ct) {
		List<String> list = new ArrayList<String>();
		Set<?> set = map.keySet();
		for (Iterator<?> iterator = set.iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			Long value = map.get(key);
			if (value == null) {
				map.remove(key);
			}
			// Key and time are packed as key_value so the list can be sorted by time and the key
			// recovered from the text before the underscore.
			String listEle = key + "_" + value;
			list.add(listEle);
		}
		// Sorts by creation time, oldest first; Collections.sort is stable, so entries with equal
		// times keep the map's order.
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				int start = o1.indexOf("_");
				int end = o2.indexOf("_");
				o1 = o1.substring(start + 1);
				o2 = o2.substring(end + 1);
				long l1 = Long.parseLong(o1);
				long l2 = Long.parseLong(o2);
				if (l1 < l2) {
					return -1;
				} else if (l1 > l2) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		// 新增ct个,就清除掉最早的ct个
		for (int i = 0; i < ct && i < list.size(); i++) {
			String el = list.get(i);
			int index = el.indexOf("_");
			String key = el.substring(0, index);
			map.remove(key);
		}
	}
}
