package com.zentezo.webbas.businesslog.context;

/**
 * Source of operator details for log records when the caller does not supply them.
 */
public interface BusinessLoggerContext {

	/**
	 * 根据用户访问的上下文获取日志记录属性
	 * @param attribute 属性名，operatorId：操作者Id，operatorName：操作者名称，clientIp：客户端IP，其他
	 * @param domain 操作者所属域，参考BusinessLogConst中的域定义
	 * @return 返回属性的值
	 */
	public String getAttribute(String attribute, Integer domain);
	
	/**
	 * infoBatch stamps this domain on every record of the batch.
	 */
	public Integer getOperationDomain(String logType);
}
