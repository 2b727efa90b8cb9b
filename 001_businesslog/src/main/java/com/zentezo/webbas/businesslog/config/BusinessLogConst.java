/*
 * Holds the shared constants of business logging: the numeric business-type codes stored with each
 * entry, the keys used to read operator id, operator name and client IP, and the domain codes for
 * the operator's side.
 */
package com.zentezo.webbas.businesslog.config;

/**
 *   业务日志常量
 */
public class BusinessLogConst {
	/**
	 * 业务管理日志类型：公司管理
	 */
	public static final Integer BUSINESS_TYPE_COMPANY = 1;
	
	/**
	 * 业务管理日志类型：内容供应商
	 */
	public static final Integer BUSINESS_TYPE_SP = 2;
	
	/**
	 * 业务管理日志类型：业务管理
	 */
	public static final Integer BUSINESS_TYPE_SERVICE = 3;
	
	/**
	 * 业务管理日志类型：版权资源
	 */
	public static final Integer BUSINESS_TYPE_COPYRIGHT = 4;

	/**
	 * 业务管理日志类型：公告管理
	 */
	public static final Integer BUSINESS_TYPE_ANNOUNCE = 5;
	
	/**
	 * 业务管理日志类型：权限管理
	 */
	public static final Integer BUSINESS_TYPE_AUTH = 6;
	
	/**
	 * 业务管理日志类型：系统管理
	 */
	public static final Integer BUSINESS_TYPE_SYSMGT = 7;
	
	/**
	 * 业务管理日志类型：终端管理
	 */
	public static final Integer BUSINESS_TYPE_GRADE = 8;
	
	/**
	 * 业务管理日志类型：资料管理
	 */
	public static final Integer BUSINESS_TYPE_INFO = 9;
	
	/**
	 * 业务管理日志类型：招聘考前
	 */
	public static final Integer BUSINESS_TYPE_EXAM = 10;
	
	/**
	 * 业务管理日志类型：招聘考前自主选课
	 */
	public static final Integer BUSINESS_TYPE_SELF = 11;
	
	/**
	 * 业务管理日志类型：招聘考前学员上报
	 */
	public static final Integer BUSINESS_TYPE_RPT = 12;
	
	
	/**
	 * Each key is used both for looking up otherInfoMap and as the attribute name passed to
	 * BusinessLoggerContext.getAttribute.
	 */
	public static final String OPERATOR_ID = "operatorId";
	
	public static final String OPERATOR_NAME = "operatorName";
	
	public static final String CLIENT_IP = "clientIp";
	
	/**
	 * Domain codes are passed to getAttribute and stored as the entry's operation domain.
	 */
	public static final Integer DOMAIN_TYPE_ADMIN = 1;
	
	public static final Integer DOMAIN_TYPE_SP = 2;
}
