package com.zentezo.webbas.portal.common.entity;

/**
 * 待办设置
 */
public class PendTaskSetting {
}
