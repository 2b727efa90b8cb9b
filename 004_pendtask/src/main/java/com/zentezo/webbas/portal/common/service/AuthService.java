/*
 * Answers permission checks by counting matching operations through ResourceDao. A count above
 * zero allows the action, and zero denies it; checks go either by resource key and operation key
 * or by URL for any operation.
 */
package com.zentezo.webbas.portal.common.service;

import com.zentezo.webbas.portal.common.dao.ResourceDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 鉴权Service：判断用户是否拥有资源上的操作
 */
@Service("authService")
public class AuthService {

	@Autowired
	private ResourceDao resourceDao;

	/**
	 * 用户是否拥有该key的资源上的该操作
	 */
	public boolean authorize(Long staffId, String resourceKey, String operationKey) {
		return resourceDao.countOperationByKey(staffId, resourceKey, operationKey) > 0;
	}

	/**
	 * 用户是否拥有该url的资源上的任一操作
	 */
	public boolean authorize(Long staffId, String url) {
		return resourceDao.countOperationByUrl(staffId, url) > 0;
	}
}
