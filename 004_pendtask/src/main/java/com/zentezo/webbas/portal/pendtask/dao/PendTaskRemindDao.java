package com.zentezo.webbas.portal.pendtask.dao;

import com.zentezo.webbas.portal.common.entity.PendTask;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface PendTaskRemindDao {
	/**
	 * 添加待办
	 * @param taskRemind  待办提醒对象
	 * @return  无
	 */
	void insertPendTaskRemind(PendTask taskRemind) throws DataAccessException;
	/**
	 * 删除待办
	 * @param id  id
	 * @return   无
	 */
	void deletePendTaskRemindById(String id) throws DataAccessException;
	/**
	 * 删除待办
	 * @param taskRemind   待办提醒对象
	 * @return   无
	 */
	void deletePendTaskRemind(PendTask taskRemind)throws DataAccessException;
	/**
	 * 删除待办
	 * @param taskRemind   待办提醒对象
	 * @return   无
	 */
	void deletePendTaskRemindExt(PendTask taskRemind)throws DataAccessException;
	/**
	 * 更新待办
	 * @param taskRemind    待办提醒对象
	 */
	void updatePendTaskRemind(PendTask taskRemind)throws DataAccessException;
	/**
	 * 查询待办
	 * @param id   id
	 * @return  待办提醒对象
	 */
	PendTask findPendTaskRemindById(String id)throws DataAccessException;
	/**
	 * 查询待办列表
	 * @param taskRemind   待办提醒对象
	 * @return  待办提醒对象List
	 */
	List<PendTask> listPendTaskRemind(PendTask taskRemind)throws DataAccessException;
	/**
	 * 查询待办列表
	 * @param taskRemind   待办提醒对象
	 * @return  待办提醒对象List
	 */
	List<PendTask> listPendTaskRemindExt(PendTask taskRemind)throws DataAccessException;
	/**
	 * 查询待办列表
	 * @param taskRemind   待办提醒对象
	 * @return  待办提醒对象List
	 */
	List<PendTask> listPendTaskRemindJoinStaffId(PendTask taskRemind)throws DataAccessException;
	/**
	 * 查询待办
	 * @param taskRemind  待办提醒对象
	 * @return  待办提醒对象
	 */
	PendTask findPendTaskRemind(PendTask taskRemind)throws DataAccessException;
}
