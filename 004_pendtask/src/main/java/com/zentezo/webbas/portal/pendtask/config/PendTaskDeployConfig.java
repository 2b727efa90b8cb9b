/*
 * Lazily created singleton that reads deployment settings, the system name and the list
 * thread-pool size, from the same pending-task XML file as PendTaskConfig. The constructor loads
 * it once through ConfigurationHelper, passing an extra long argument of 50000. Both getters fall
 * back to defaults when the file could not be read.
 */
package com.zentezo.webbas.portal.pendtask.config;

import com.zentezo.webbas.configuration.config.ConfigurationHelper;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * 
 * PendTaskDeployConfig <br>
 * 待办部署配置
 * 
 *
 */


public class PendTaskDeployConfig {

	private final static Logger logger = Logger.getLogger(PendTaskDeployConfig.class);
	private static final String DEFAULT_CONFIGURATION_FILENAME = "pendtask/pendtask.xml";
	private static String configurationFileName = DEFAULT_CONFIGURATION_FILENAME;
	private static PendTaskDeployConfig pendTaskDeployConfig = null;
	private Configuration configuration = null;

	private PendTaskDeployConfig() {

		refresh();
	}

	public static PendTaskDeployConfig getInstance() {

		if (pendTaskDeployConfig == null) {

			pendTaskDeployConfig = new PendTaskDeployConfig();
		}

		return pendTaskDeployConfig;
	}

	private void refresh() {
		configuration = ConfigurationHelper.getConfiguration(configurationFileName, 50000L);
		if (configuration == null) {
			logger.error("读pendtask配置文件失败, 配置文件："+configurationFileName);
		}
	}

	/**
	 * 获取系统名称
	 * 
	 * @return 返回系统名称
	 */
	public String getSystemName() {
		if (configuration == null) {
			// Returns an empty string when the file could not be read; if the file was read but
			// has no system-name, the result can still be null.
			return "";
		}
		return configuration.getString("system-name");
	}

	/**
	 * 获取待办列表的线程池大小
	 * 
	 * @return size
	 */
	public int getListThreadPoolSize() {
		// Defaults to the processor count, for example 8 on an eight-core host, and is replaced by
		// list-thread-pool-size when that setting is present and not blank.
		int size = Runtime.getRuntime().availableProcessors();
		if (configuration != null) {
			String tmpSize = configuration.getString("list-thread-pool-size");
			if (tmpSize != null && !"".equals(tmpSize.trim())) {
				// parseInt receives the untrimmed text, so a value that is not numeric or is
				// padded with spaces throws NumberFormatException to the caller.
				size = Integer.parseInt(tmpSize);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("listThreadPoolSize=" + size);
		}
		return size;
	}
}
