/*
 * MyBatis mapper for permission resources: finds a resource by its key and counts the operations a
 * staff member holds on a resource, found either by key or by URL, with @Param naming each bound
 * argument.
 */
package com.zentezo.webbas.portal.common.dao;

import com.zentezo.webbas.portal.common.entity.Resource;

import org.apache.ibatis.annotations.Param;

/**
 * 权限资源及用户在资源上拥有的操作
 */
public interface ResourceDao {

	Resource findResourceByKey(String resourceKey);

	/**
	 * 用户在该key的资源上拥有该操作的个数
	 */
	int countOperationByKey(@Param("staffId") Long staffId, @Param("resourceKey") String resourceKey, @Param("operationKey") String operationKey);

	/**
	 * 用户在该url的资源上拥有的操作个数
	 */
	int countOperationByUrl(@Param("staffId") Long staffId, @Param("url") String url);
}
