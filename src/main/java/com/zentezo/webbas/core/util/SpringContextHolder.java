/*
 * Spring calls setApplicationContext when it creates this component, and the context is stored in
 * a static field so that code Spring does not create can still reach beans.
 */
package com.zentezo.webbas.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有Spring的ApplicationContext，供非Spring管理的类取得Bean
 */
@Component
public class SpringContextHolder implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		SpringContextHolder.applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static <T> T getBean(Class<T> requiredType) {
		// A lookup by type fails when no bean or more than one bean matches.
		return applicationContext.getBean(requiredType);
	}
}
