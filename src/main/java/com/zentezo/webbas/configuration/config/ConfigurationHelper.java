/*
 * Loads a Commons Configuration for a named file, using the XML or the properties parser according
 * to the extension, and can add reloading when the file changes. A load error is logged and turned
 * into null, so every caller must check the result.
 */
package com.zentezo.webbas.configuration.config;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.log4j.Logger;

/**
 * 从classpath读取配置文件：.xml用XMLConfiguration，其他用PropertiesConfiguration
 */
public class ConfigurationHelper {

	private static final Logger logger = Logger.getLogger(ConfigurationHelper.class);

	public static Configuration getConfiguration(String fileName) {
		// Without a delay, the file is read once, when the object is built.
		return getConfiguration(fileName, null);
	}

	/**
	 * @param refreshDelay 文件变更检查间隔(毫秒)，为null时不重新加载
	 * @return 读取失败时返回null
	 */
	public static Configuration getConfiguration(String fileName, Long refreshDelay) {
		try {
			FileConfiguration configuration;
			// The extension test is case-sensitive, so "app.XML" is parsed as a properties file.
			if (fileName.endsWith(".xml")) {
				configuration = new XMLConfiguration(fileName);
			} else {
				configuration = new PropertiesConfiguration(fileName);
			}
			// With a delay such as 5000 ms, FileChangedReloadingStrategy checks the file's
			// modification time on access, at most once per delay, and reloads the file if it has
			// changed.
			if (refreshDelay != null) {
				FileChangedReloadingStrategy strategy = new FileChangedReloadingStrategy();
				strategy.setRefreshDelay(refreshDelay);
				configuration.setReloadingStrategy(strategy);
			}
			return configuration;
		} catch (ConfigurationException e) {
			logger.error("读取配置文件" + fileName + "失败", e);
			return null;
		}
	}
}
