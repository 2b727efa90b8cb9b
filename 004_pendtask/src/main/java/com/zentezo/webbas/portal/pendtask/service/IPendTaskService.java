package com.zentezo.webbas.portal.pendtask.service;

import com.zentezo.webbas.portal.common.entity.PendTask;

import java.util.List;
import java.util.Set;

import org.springframework.dao.DataAccessException;

/**
 * 待办提醒Service接口
 *
 */
public interface IPendTaskService {

	/**
	 * 获取发送提醒的beanName
	 * @return  beanName
	 */
	String getSendRemindBeanName();

	/**
	 * 查询待办列表
	 *
	 * @param category
	 *            分类名
	 * @param number
	 *            显示个数
	 * @param staffId
	 *            用户ID
	 * @param taskTypeSet
	 *            待办过滤Set
	 * @return List<PendTask> 待办提醒List
	 */
	List<PendTask> listPendTask(String category, Integer number, Long staffId, Set<String> taskTypeSet);
	
	/**
	 * 查询待办信息
	 *
	 * @param category
	 *            分类名
	 * @param name
	 *            提醒名字
	 * @param staffId
	 *            用户ID
	 * @return PendTask 待办
	 */
	PendTask findPendTask(String category,String name,Long staffId);

	/**
	 * 查询单个待办提醒
	 *
	 * @param taskRemind
	 *            待办
	 * @return PendTask 待办
	 */
	PendTask findPendTaskRemind(PendTask taskRemind);

	/**
	 * 添加待办提醒
	 *
	 * @param taskRemind
	 *            待办
	 */
	void addRemind(PendTask taskRemind) throws DataAccessException;

	/**
	 * 添加待办提醒数量
	 *
	 * @param taskRemind
	 *            待办
	 * @param count
	 *            待办提醒数量
	 */
	void addRemind(PendTask taskRemind, int count) throws DataAccessException;

	/**
	 * 消减待办提醒数量
	 *
	 * @param taskRemind
	 *            待办
	 */
	void reduceRemind(PendTask taskRemind) throws DataAccessException;

	/**
	 * 删除待办信息
	 */
	void deletePendTask(PendTask taskRemind);
}
