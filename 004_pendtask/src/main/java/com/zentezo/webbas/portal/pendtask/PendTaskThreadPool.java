/*
 * Holds one fixed-size executor for pending-task list work. Its size is read from
 * PendTaskDeployConfig when the class is first initialised, and the executor is shared through a
 * static getter.
 */
package com.zentezo.webbas.portal.pendtask;

import com.zentezo.webbas.portal.pendtask.config.PendTaskDeployConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 待办线程池
 *
 */
public class PendTaskThreadPool {

	/**
	 * 待办列表线程池
	 */
	private static ExecutorService pendTaskListThreadPool = Executors.newFixedThreadPool(PendTaskDeployConfig.getInstance().getListThreadPoolSize());

	public static ExecutorService getPendTaskListThreadPool() {
		return pendTaskListThreadPool;
	}

}
