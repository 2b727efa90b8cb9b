/*
 * Mutable holder for one business log entry. It carries the log type, the business object, the
 * result, the operation domain, the operator, the client IP and the filled-in description,
 * together with the linked BusinessLogType and a map of extra values addressed by name. The
 * service fills the operator fields and the description from the type's pattern when it writes an
 * entry. The extra map lets a caller pass per-entry values without new fields, as the tests do
 * with an "otherInfo" map.
 */
package com.zentezo.webbas.businesslog.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务日志：id和logTime由数据库生成；businessLogType和otherField不入库
 */
public class BusinessLog {

	private Long id;

	private Date logTime;

	/**
	 * Key of the BusinessLogType whose pattern builds the description, such as "courseEdit".
	 */
	private String logType;

	/**
	 * Business type code; the tests pass BusinessLogConst.BUSINESS_TYPE_SERVICE or 3.
	 */
	private Integer businessType;

	private String businessId;

	private String businessName;

	private String operationResult;

	/**
	 * Domain code: in the tests, admin entries are stored as 1, the SP domain as 2 and
	 * system-operator entries as 0.
	 */
	private Integer operationDomain;

	private String operatorId;

	private String operatorName;

	private String clientIp;

	/**
	 * Result of filling the type's pattern: "{operator_name} edited {business_name}" becomes
	 * "admin edited Course A".
	 */
	private String description;

	/**
	 * Joined in when logs are listed, so a caller can read the type's pattern next to the entry.
	 */
	private BusinessLogType businessLogType;

	/**
	 * Created eagerly so both accessors work on a new object; a name that was never set reads as
	 * null, and setting a name again replaces its value.
	 */
	private Map<String, Object> otherField = new HashMap<String, Object>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public Integer getBusinessType() {
		return businessType;
	}

	public void setBusinessType(Integer businessType) {
		this.businessType = businessType;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getOperationResult() {
		return operationResult;
	}

	public void setOperationResult(String operationResult) {
		this.operationResult = operationResult;
	}

	public Integer getOperationDomain() {
		return operationDomain;
	}

	public void setOperationDomain(Integer operationDomain) {
		this.operationDomain = operationDomain;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BusinessLogType getBusinessLogType() {
		return businessLogType;
	}

	public void setBusinessLogType(BusinessLogType businessLogType) {
		this.businessLogType = businessLogType;
	}

	public Object getOtherField(String name) {
		return otherField.get(name);
	}

	public void setOtherField(String name, Object value) {
		otherField.put(name, value);
	}
}
