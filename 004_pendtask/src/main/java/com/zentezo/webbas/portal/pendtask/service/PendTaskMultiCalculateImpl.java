/*
 * Lists every stored reminder matching a category and the item's name, looked up through the
 * "pendTaskRemindDao" bean, and returns the DAO's list unchanged.
 */
package com.zentezo.webbas.portal.pendtask.service;

import com.zentezo.webbas.configuration.springhelper.BeanLocator;
import com.zentezo.webbas.portal.common.entity.PendTask;
import com.zentezo.webbas.portal.common.entity.PendTaskItem;
import com.zentezo.webbas.portal.pendtask.dao.PendTaskRemindDao;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 描述: 多分类待办计算具体实现类
 *
 */
public class PendTaskMultiCalculateImpl implements IPendTaskMultiCalculate{
	private static final Logger logger = Logger.getLogger(PendTaskMultiCalculateImpl.class);
	@Override
	public List<PendTask> calculate(String category, PendTaskItem pendTaskItem) {
		logger.debug("进入计算待办提醒，入参category="+category+",pendTaskItem="+pendTaskItem);
		// A null category or item yields null rather than an empty list, so callers must handle
		// null.
		if(null == category || null == pendTaskItem){
			logger.error("计算待办提醒时，入参为空");
			return null;
		}
		PendTask pendTaskRemind = new PendTask();
		pendTaskRemind.setCategory(category);
		pendTaskRemind.setName(pendTaskItem.getName());
		// The DAO is looked up from BeanLocator on every call, because this class holds no
		// injected fields.
		PendTaskRemindDao pendTaskRemindDao = (PendTaskRemindDao) BeanLocator.getInstance().getBean("pendTaskRemindDao");
		List<PendTask> list = pendTaskRemindDao.listPendTaskRemind(pendTaskRemind);
		// A null list from the DAO is also passed back as null; an empty list is returned as is.
		if(null == list){
			logger.error("查询到的待办提醒为空");
			return null;
		}
		logger.debug("离开计算待办提醒，返回待办数量值为"+list.size());
		return list;
	}

}
