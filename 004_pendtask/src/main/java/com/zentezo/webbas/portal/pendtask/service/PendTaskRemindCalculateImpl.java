/*
 * Finds the stored reminder matching a category and the item's name through the
 * "pendTaskRemindDao" bean and returns its count. As a side effect, it copies the stored link URL
 * onto the given item.
 */
package com.zentezo.webbas.portal.pendtask.service;

import com.zentezo.webbas.configuration.springhelper.BeanLocator;
import com.zentezo.webbas.portal.common.entity.PendTask;
import com.zentezo.webbas.portal.common.entity.PendTaskItem;
import com.zentezo.webbas.portal.pendtask.dao.PendTaskRemindDao;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * 描述: 待办计算具体实现类
 *
 */
public class PendTaskRemindCalculateImpl implements IPendTaskCalculate{

	private static final Logger logger = Logger.getLogger(PendTaskRemindCalculateImpl.class);
	@Override
	public Integer calculate(String category, PendTaskItem pendTaskItem) {
		logger.debug("进入计算待办提醒，入参category="+category+",pendTaskItem="+pendTaskItem);
		// Null input returns null, and so does a missing match below, so a null result cannot tell
		// these two cases apart.
		if(null == category || null == pendTaskItem){
			logger.error("计算待办提醒时，入参为空");
			return null;
		}
		PendTask pendTaskRemind = new PendTask();
		pendTaskRemind.setCategory(category);
		pendTaskRemind.setName(pendTaskItem.getName());
		PendTaskRemindDao pendTaskRemindDao = (PendTaskRemindDao) BeanLocator.getInstance().getBean("pendTaskRemindDao");
		PendTask searchResult = pendTaskRemindDao.findPendTaskRemind(pendTaskRemind);
		if(null == searchResult){
			logger.error("查询到的待办提醒为空");
			return null;
		}
		// Only a non-empty stored URL overwrites the item's link; a null or empty one leaves the
		// item's existing linkUrl unchanged.
		if(!StringUtils.isEmpty(searchResult.getLinkUrl())){
			pendTaskItem.setLinkUrl(searchResult.getLinkUrl());
		}
		logger.debug("离开计算待办提醒，返回值为"+searchResult);
		return searchResult.getCount();
	}

}
