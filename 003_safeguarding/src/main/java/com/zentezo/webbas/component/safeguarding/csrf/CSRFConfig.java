/*
 * Lazily creates one shared holder for the CSRF settings read from safeguarding/csrf.xml; if
 * loading fails, CSRF checking reports off and there are no URL patterns.
 */
package com.zentezo.webbas.component.safeguarding.csrf;

import com.zentezo.webbas.configuration.config.ConfigurationHelper;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class CSRFConfig {
	private static final Logger logger = Logger.getLogger(CSRFConfig.class);
	
	private static CSRFConfig ruleConfig;
	
	private Configuration configuration;
	
	public static CSRFConfig getInstance() {
		if (ruleConfig == null) {
			ruleConfig = new CSRFConfig();
		}
		return ruleConfig;
	}

	private CSRFConfig() {
		refresh();
	}

	private void refresh() {
		configuration = ConfigurationHelper.getConfiguration("safeguarding/csrf.xml", 50000L);
		if (configuration == null) {
			logger.error("读取配置文件safeguarding/csrf.xml失败");
		}
	}
	
	public boolean isOn() {
		if (configuration == null) {
			return false;
		}
		// A missing on entry counts as off.
		return configuration.getBoolean("on",false);
	}
	
	public String[] getIncludeUrls(){
		if (configuration == null) {
			return null;
		}
		// Reads the text of every url element inside include-urls; an empty array means no
		// patterns are configured.
		return configuration.getStringArray("include-urls.url");
	}
}
