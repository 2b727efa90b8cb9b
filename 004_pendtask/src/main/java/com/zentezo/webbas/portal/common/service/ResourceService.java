/*
 * Service that forwards resource lookups by key straight to ResourceDao and adds no checks or
 * caching of its own.
 */
package com.zentezo.webbas.portal.common.service;

import com.zentezo.webbas.portal.common.dao.ResourceDao;
import com.zentezo.webbas.portal.common.entity.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 权限资源Service
 */
@Service("resourceService")
public class ResourceService {

	@Autowired
	private ResourceDao resourceDao;

	/**
	 * @return 不存在时返回null
	 */
	public Resource findResourceByKey(String resourceKey) {
		return resourceDao.findResourceByKey(resourceKey);
	}
}
