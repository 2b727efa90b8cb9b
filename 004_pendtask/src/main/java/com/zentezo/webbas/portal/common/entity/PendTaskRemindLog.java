package com.zentezo.webbas.portal.common.entity;

/**
 * 待办提醒日志
 */
public class PendTaskRemindLog {
}
