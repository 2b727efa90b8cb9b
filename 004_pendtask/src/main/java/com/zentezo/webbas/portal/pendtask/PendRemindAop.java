/*
 * Wraps each execution of any listPendTask method in the pendtask service package with Spring AOP
 * advice. The around advice logs entry and exit at info level and returns the target's result
 * unchanged. The class also holds shared string constants for deal-limit states and limit values.
 */
package com.zentezo.webbas.portal.pendtask;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class PendRemindAop {

	/**
	 * 待办状态：正常
	 */
	public static String DEAL_LIMIT_RESULT_NORMAL = "normal";
	/**
	 * 待办状态：超出预警处理期限
	 */
	public static String DEAL_LIMIT_RESULT_WARN = "#FFCC00";
	/**
	 * 待办状态：超出停止处理期限
	 */
	public static String DEAL_LIMIT_RESULT_END = "red";

	private final static Logger logger = Logger.getLogger(PendRemindAop.class);

	public static final String LIMIT_VALUE_DEFAULT_KEY = "limitValueDefault";

	/**
	 * 表示使用系统默认设置
	 */
	public static final String LIMIT_VALUE_DEFAULT = "-1";
	
	/**
	 * 表示不限制，不提醒
	 */
	public static final String LIMIT_VALUE_DISABLED = "-2";


	public void before() {
	}
	

	public void after() {
	}

	
	@Around("execution (* com.zentezo.webbas.portal.pendtask.service.*.listPendTask(..))")
	public Object around(ProceedingJoinPoint point) throws Throwable {
		if (logger.isInfoEnabled()) {
			logger.info("进入PendRemindAop.around(ProceedingJoinPoint point)");
		}
	
		// If the target throws, the exception propagates from here and the exit message is not
		// logged.
		Object returnObject = point.proceed();
		
		if (logger.isInfoEnabled()) {
			logger.info("离开PendRemindAop.around(ProceedingJoinPoint point)");
		}		

		return returnObject;
	}
	
	@AfterThrowing(pointcut = "execution (* com.zentezo.webbas.portal.pendtask.service.*.listPendTask(..))", throwing = "ex")  
    public void afterThrowing(Exception ex){  
    } 
	
	public static void main(String[] args) {

		// Math.round(3.75) adds 0.5 and floors the result, giving the long 4, which is printed
		// after 3.75.
		long result = Math.round(3.75);
		System.out.println(3.75);
		System.out.println(result);

	}


}
