/*
 * Singleton front for looking up beans by name in the context held by SpringContextHolder; an
 * unknown name is logged and gives null instead of an exception.
 */
package com.zentezo.webbas.configuration.springhelper;

import com.zentezo.webbas.core.util.SpringContextHolder;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * 按名称从SpringContextHolder持有的上下文中取Bean，名称不存在时返回null
 */
public class BeanLocator {

	private static final Logger logger = Logger.getLogger(BeanLocator.class);

	private static final BeanLocator instance = new BeanLocator();

	public static BeanLocator getInstance() {
		return instance;
	}

	public static Object getBeanInstance(String beanName) {
		return instance.getBean(beanName);
	}

	public Object getBean(String beanName) {
		try {
			// Requires that SpringContextHolder has already received the context, because before
			// that getApplicationContext returns null.
			return SpringContextHolder.getApplicationContext().getBean(beanName);
		} catch (NoSuchBeanDefinitionException e) {
			logger.error("Bean不存在：" + beanName);
			return null;
		}
	}
}
