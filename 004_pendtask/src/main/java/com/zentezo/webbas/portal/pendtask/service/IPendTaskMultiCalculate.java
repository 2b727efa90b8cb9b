package com.zentezo.webbas.portal.pendtask.service;

import com.zentezo.webbas.portal.common.entity.PendTask;
import com.zentezo.webbas.portal.common.entity.PendTaskItem;

import java.util.List;

/**
 * 待办计算多分类类接口
 * 
 */
public interface IPendTaskMultiCalculate {


	/**
	 * @Description 对包含计算的类型属性进行计算
	 */
	
	List<PendTask> calculate(String category, PendTaskItem pendTaskItem);

}
