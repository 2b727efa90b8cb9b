/*
 * Lazily creates one shared holder for the properties that drive the request filter. The
 * properties are loaded once, when the holder is first requested; if loading fails, every lookup
 * reports no rules and the engine as off.
 */
package com.zentezo.webbas.component.safeguarding;

import com.zentezo.webbas.configuration.config.ConfigurationHelper;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class SafeGuardingConfig {
	private static final Logger logger = Logger.getLogger(SafeGuardingConfig.class);
	
	private static SafeGuardingConfig ruleConfig;
	
	private Configuration configuration;
	
	public static SafeGuardingConfig getInstance() {
		if (ruleConfig == null) {
			ruleConfig = new SafeGuardingConfig();
		}
		return ruleConfig;
	}
	
	private SafeGuardingConfig() {
		refresh();
	}
	
	private void refresh() {
		configuration = ConfigurationHelper.getConfiguration("safeguarding/safeguarding.properties",50000L);
		if (configuration == null) {
			logger.error("读取配置文件safeguarding/safeguarding.properties失败");
		}
	}
	
	public String[] getRules(String filter) {
		if (configuration == null) {
			return null;
		}
		// Returns the values configured under the key, or an empty array when the key is absent.
		return configuration.getStringArray(filter);
	}
	
	public boolean enableFilterEngine() {
		if (configuration == null) {
			return false;
		}
		return "on".equalsIgnoreCase(configuration.getString("SafeGuaringFilterEngine"));
	}
}
