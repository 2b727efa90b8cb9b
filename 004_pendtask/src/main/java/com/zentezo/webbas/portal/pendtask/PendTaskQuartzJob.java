/*
 * Quartz job that, on each run, looks up the pendTaskService bean and asks it for the name of the
 * reminder bean. It then resolves that bean and calls its send method. As a StatefulJob, Quartz
 * does not run it concurrently for the same job detail.
 */
package com.zentezo.webbas.portal.pendtask;

import com.zentezo.webbas.configuration.springhelper.BeanLocator;
import com.zentezo.webbas.portal.pendtask.service.IPendTaskService;
import com.zentezo.webbas.portal.pendtask.service.ISendRemind;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * 发送待办提醒定时任务类
 * 
 */


public class PendTaskQuartzJob  implements StatefulJob {

	private static final Logger logger = Logger.getLogger(PendTaskQuartzJob.class);

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		if (logger.isDebugEnabled()) {
			logger.debug("开始定时任务 1：通过SMS通知待办， 2：发送email通知待办");
		}
		// Declared before the try block so the catch block can put the bean name in its error log;
		// it stays empty if the failure happens before the name is read.
		String sendRemindBeanName = "";
		try {

			// 获取待办提醒接口名称
			IPendTaskService pendTaskService = (IPendTaskService) BeanLocator.getInstance().getBean("pendTaskService");
			sendRemindBeanName = pendTaskService.getSendRemindBeanName();
			
			ISendRemind sendRemind = (ISendRemind) BeanLocator.getInstance().getBean(sendRemindBeanName);
			// A missing reminder bean is logged rather than thrown, and the job then finishes
			// normally.
			if(sendRemind==null){
				logger.error("发送提醒接口不存在，接口名称："+sendRemindBeanName);
			}else
			sendRemind.send();
			if (logger.isDebugEnabled()) {
				logger.debug("结束发送待办提醒定时任务，待办提醒接口名称：" + sendRemindBeanName );
			}
		} catch (Exception e) {

			// Every exception is logged and swallowed here, so no JobExecutionException reaches
			// Quartz.
			logger.error("发送代办提醒定时任务出错," +"待办提醒接口名称："+ sendRemindBeanName,e);
		}
	}
}
