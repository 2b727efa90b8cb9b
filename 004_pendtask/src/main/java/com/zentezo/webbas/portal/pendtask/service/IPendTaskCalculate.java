package com.zentezo.webbas.portal.pendtask.service;

import com.zentezo.webbas.portal.common.entity.PendTaskItem;

/**
 * 待办计算类接口
 *
 */
public interface IPendTaskCalculate {


	/**
	 * @Description 对包含计算的类型属性进行计算
	 */
	Integer calculate(String category, PendTaskItem pendTaskItem);

}
