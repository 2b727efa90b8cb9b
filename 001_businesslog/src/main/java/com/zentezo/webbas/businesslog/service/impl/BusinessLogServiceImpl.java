/*
 * Records business operation logs and answers queries over them. Each recording path checks the
 * required fields, loads the BusinessLogType for the logType, and fills in operator id, operator
 * name and client IP. It then expands the type's pattern into the description through
 * setLogDescription and inserts through BusinessLogMapper. The admin-style calls take operator
 * data from the info map first and fall back to BusinessLoggerContext, while the nouser variants
 * stamp fixed system operator values instead. When a check fails, the call logs an error and
 * returns without inserting rather than throwing.
 */
package com.zentezo.webbas.businesslog.service.impl;

import com.zentezo.webbas.businesslog.config.BusinessLogConst;
import com.zentezo.webbas.businesslog.context.BusinessLoggerContext;
import com.zentezo.webbas.businesslog.dao.BusinessLogCategoryMapper;
import com.zentezo.webbas.businesslog.dao.BusinessLogMapper;
import com.zentezo.webbas.businesslog.dao.BusinessLogTypeMapper;
import com.zentezo.webbas.businesslog.entity.BusinessLog;
import com.zentezo.webbas.businesslog.entity.BusinessLogCategory;
import com.zentezo.webbas.businesslog.entity.BusinessLogType;
import com.zentezo.webbas.businesslog.service.BusinessLogService;
import com.zentezo.webbas.core.pagination.mybatis.pager.Page;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 业务日志服务实现
 */
@Service("businessLogService")
public class BusinessLogServiceImpl implements BusinessLogService {

    private static final Logger logger = LoggerFactory.getLogger(BusinessLogServiceImpl.class);
    
    /**
     * setLogDescription replaces these placeholders in a type's pattern, and the braces are part
     * of the text it matches.
     */
    protected static final String PATTERN_OPERATOR_ID = "{operator_id}";
    protected static final String PATTERN_OPERATOR_NAME = "{operator_name}";
    protected static final String PATTERN_CLIENT_IP = "{client_ip}";
    protected static final String PATTERN_BUSINESS_ID = "{business_id}";
    protected static final String PATTERN_BUSINESS_NAME = "{business_name}";
    
    @Autowired
    private BusinessLogMapper businessLogMapper;
    @Autowired
    private BusinessLogCategoryMapper businessLogCategoryMapper;
    @Autowired
    private BusinessLogTypeMapper businessLogTypeMapper;
    
    /**
     * Supplies operator id, name and client IP from the caller's access context, along with the
     * batch operation domain; being protected, it is visible to subclasses.
     */
    @Autowired
    protected BusinessLoggerContext businessLoggerContext;
    
    /**
     * Inserts the record as given, with no validation, no operator lookup and no description
     * expansion.
     */
    public void info(BusinessLog record) {
        businessLogMapper.insert(record);
    }

    /**
     * Batch insert as given, with none of the checks or description building of the public batch
     * methods.
     */
    public void infoBatch(List<BusinessLog> bl) {
    	businessLogMapper.insertBatch(bl);
    }
    
    @Override
    public void info(String logType, Integer businessType, String businessId, String businessName, String operationResult, Map<String, String> otherInfoMap) {
    	// This admin overload delegates to the full method with DOMAIN_TYPE_ADMIN as the operator
    	// domain.
    	info(logType, businessType, businessId, businessName, operationResult, otherInfoMap, BusinessLogConst.DOMAIN_TYPE_ADMIN);
    }

    @Override
    public void info(String logType, Integer businessType, String businessId, String businessName, String operationResult, Map<String, String> otherInfoMap, Integer domainType) {
    	    	
        // All five required fields must be non-empty; otherwise the call only logs an error and
        // stores nothing.
        if(StringUtils.isEmpty(logType)
        		|| StringUtils.isEmpty(businessId)
        		|| businessType == null
        		|| StringUtils.isEmpty(businessName)
        		|| StringUtils.isEmpty(operationResult)) {
        	logger.error("输入参数为空, logType=" + logType + "businessId=" + businessId + "businessName=" + businessName + "operationResult=" + operationResult);
        	return;
        }
        
         //获取日志模板
        BusinessLogType type = findBusinessLogType(logType);
        // An unknown logType stops the call, because the type's pattern is needed to build the
        // description.
        if(type == null) {
        	logger.error("没有找到日志类型为[" + logType + "]的信息！");
        	return;
        }
        
        BusinessLog businessLog = new BusinessLog();
        businessLog.setLogType(logType);
        businessLog.setBusinessType(businessType);
        businessLog.setBusinessId(businessId);
        businessLog.setBusinessName(businessName);
        businessLog.setOperationResult(operationResult);
        businessLog.setOperationDomain(domainType);
        
        String operatorId = null;
        String operatorName = null;
        String clientIp = null;
        // Values in otherInfoMap take priority, and any that is still null is then fetched from
        // the context for the given domain. Example: a map holding only operatorName gets its
        // operatorId and clientIp from the context.
        if(otherInfoMap != null) {
        	operatorId = otherInfoMap.get(BusinessLogConst.OPERATOR_ID);
        	operatorName = otherInfoMap.get(BusinessLogConst.OPERATOR_NAME);
        	clientIp = otherInfoMap.get(BusinessLogConst.CLIENT_IP);
        }
        if(operatorId == null) {
        	operatorId = businessLoggerContext.getAttribute(BusinessLogConst.OPERATOR_ID, domainType);
        }
        if(operatorName == null) {
        	operatorName = businessLoggerContext.getAttribute(BusinessLogConst.OPERATOR_NAME, domainType);
        }
        if(clientIp == null) {
        	clientIp = businessLoggerContext.getAttribute(BusinessLogConst.CLIENT_IP, domainType);
        }
        
        businessLog.setOperatorId(operatorId);
        businessLog.setOperatorName(operatorName);
        businessLog.setClientIp(clientIp);
        // All three operator values must be found, and an entry missing any of them is not stored.
        if(businessLog.getOperatorId() == null
        		|| businessLog.getOperatorName() == null
        		|| businessLog.getClientIp() == null) {
        	 // Throwing and catching here gives the error log a stack trace that shows where the
        	 // incomplete call came from.
        	 try {
        	        throw new RuntimeException();
        	 } catch (RuntimeException e) {
        	       logger.error("没有找到操作者信息！operatorId=" + businessLog.getOperatorId() + " operatorName=" + businessLog.getOperatorName() + " clientIp=" + businessLog.getClientIp(), e);
        	        return;
        	 }
        }
       
        // The description is built only after the operator fields are set, because the pattern
        // placeholders read them from businessLog.
        setLogDescription(businessLog, type.getPattern(), otherInfoMap);
        businessLogMapper.insert(businessLog);
    }

	private void setLogDescription(BusinessLog businessLog, String pattern,
			Map<String, String> otherInfoMap) {
		// StringUtils.replace leaves the text unchanged when the replacement is null, so a missing
		// value keeps its placeholder; a null pattern yields null. Example: "{operator_name}
		// deleted {business_name}" with operator name admin and business name Course A becomes
		// "admin deleted Course A".
		pattern = StringUtils.replace(pattern, PATTERN_OPERATOR_ID, businessLog.getOperatorId());
		pattern = StringUtils.replace(pattern, PATTERN_OPERATOR_NAME, businessLog.getOperatorName());
		pattern = StringUtils.replace(pattern, PATTERN_CLIENT_IP, businessLog.getClientIp());
		pattern = StringUtils.replace(pattern, PATTERN_BUSINESS_ID, businessLog.getBusinessId());
		pattern = StringUtils.replace(pattern, PATTERN_BUSINESS_NAME, businessLog.getBusinessName());
		// Every map entry is also applied as a placeholder, including operatorId and similar keys,
		// which match {operatorId} and not {operator_id}.
		if(otherInfoMap != null) {
			Iterator<Map.Entry<String, String>> iter = otherInfoMap.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// Keys are wrapped in braces where needed, so "course" and "{course" both become
				// "{course}". Since startsWith is called on each key, keys must be non-null.
				if(!key.startsWith("{")) {
					key = "{" + key;
				}
				if(!key.endsWith("}")) {
					key = key + "}";
				}
				pattern = StringUtils.replace(pattern, key, value);
			}
		}
        businessLog.setDescription(pattern);
	}
	
	@Override
	public void nouserInfo(String logType, Integer businessType,
			String businessId, String businessName, String operationResult,
			Map<String, String> otherInfoInMap) {
		// Uses the same required-field check and type lookup as info, but consults no operator
		// context.
		if(StringUtils.isEmpty(logType)
        		|| StringUtils.isEmpty(businessId)
        		|| businessType == null
        		|| StringUtils.isEmpty(businessName)
        		|| StringUtils.isEmpty(operationResult)) {
        	logger.error("输入参数为空, logType=" + logType + "businessId=" + businessId + "businessName=" + businessName + "operationResult=" + operationResult);
        	return;
        }
        
		//获取日志模板
        BusinessLogType type = findBusinessLogType(logType);
        if(type == null) {
        	logger.error("没有找到日志类型为[" + logType + "]的信息！");
        	return;
        }
        
        BusinessLog businessLog = new BusinessLog();
        businessLog.setLogType(logType);
        businessLog.setBusinessType(businessType);
        businessLog.setBusinessId(businessId);
        businessLog.setBusinessName(businessName);
        businessLog.setOperationResult(operationResult);
        // The fixed operator values and domain 0 mark the entry as a system action; 0 is neither
        // DOMAIN_TYPE_ADMIN nor DOMAIN_TYPE_SP.
        businessLog.setOperatorId("888");//系统操作
        businessLog.setOperatorName("系统");
        businessLog.setClientIp("local ip");
        businessLog.setOperationDomain(0);//0:系统后台执行
        setLogDescription(businessLog, type.getPattern(), otherInfoInMap);
        businessLogMapper.insert(businessLog);
	}
	
	@Override
	public void infoBatch(String logType, List<BusinessLog> logList) {
		// A null or empty list returns before any context or type lookup.
		if(logList == null || logList.size() == 0) {
			return;
		}
		
		// The domain and operator values are resolved once for the whole batch, with the context
		// choosing the domain from logType.
		Integer ctxOperationDomain = businessLoggerContext.getOperationDomain(logType);
		String ctxOperatorId = businessLoggerContext.getAttribute(BusinessLogConst.OPERATOR_ID, ctxOperationDomain);
    	String ctxOperatorName = businessLoggerContext.getAttribute(BusinessLogConst.OPERATOR_NAME, ctxOperationDomain);
    	String ctxClientIp = businessLoggerContext.getAttribute(BusinessLogConst.CLIENT_IP, ctxOperationDomain);
    	// Missing context operator data stops the whole batch, even entries whose own otherInfo
    	// map would supply those values.
    	if(ctxOperatorId == null || ctxOperatorName == null || ctxClientIp == null) {
    		try {
    	        throw new RuntimeException();
    	    } catch (RuntimeException e) {
    	        logger.error("没有找到操作者信息！operatorId=" + ctxOperatorId + " operatorName=" + ctxOperatorName + " clientIp=" + ctxClientIp);
    	        return;
    	    }
    	}
    	
    	BusinessLogType type = findBusinessLogType(logType);
        if(type == null) {
        	logger.error("没有找到日志类型为[" + logType + "]的信息！");
        	return;
        }
    	
		// Entries that fail the check are removed from the caller's list through the iterator, so
		// afterwards the list holds only the rows sent to insertBatch.
		Iterator<BusinessLog> logListIter = logList.iterator();
		while(logListIter.hasNext()) {
			 BusinessLog businessLog = logListIter.next();
			 Integer businessType = businessLog.getBusinessType();
		     String businessId = businessLog.getBusinessId();
		     String businessName = businessLog.getBusinessName();
		     String operationResult = businessLog.getOperationResult();
		     // Each entry's extra values come from its otherInfo field and must be a Map<String,
		     // String>, since the cast is unchecked.
		     Map<String, String> otherInfoMap = (Map<String, String>) businessLog.getOtherField("otherInfo");
		     
			 if(StringUtils.isEmpty(businessId)
		        		|| businessType == null
		        		|| StringUtils.isEmpty(businessName)
		        		|| StringUtils.isEmpty(operationResult)) {
		        	logger.error("输入参数为空" + "businessId=" + businessId + "businessType=" + businessType + "businessName=" + businessName + "operationResult=" + operationResult);
		        	logListIter.remove();
		        	continue;
		        }
			 
			 businessLog.setLogType(logType);
			 businessLog.setOperationDomain(ctxOperationDomain);
			 
			 // As in info, an entry's own map overrides the batch-wide context values, one field
			 // at a time.
			 String operatorId = otherInfoMap != null ? otherInfoMap.get(BusinessLogConst.OPERATOR_ID) : null;
        	
			 if(operatorId == null) {
        		operatorId = ctxOperatorId;
			 }
			 String operatorName = otherInfoMap != null ? otherInfoMap.get(BusinessLogConst.OPERATOR_NAME) : null;
			 if(operatorName == null) {
	        		operatorName = ctxOperatorName;
			 }
			 String clientIp = otherInfoMap != null ? otherInfoMap.get(BusinessLogConst.CLIENT_IP) : null;
			 if(clientIp == null) {
	        		clientIp = ctxClientIp;
			 }
	        
			 businessLog.setOperatorId(operatorId);
			 businessLog.setOperatorName(operatorName);
			 businessLog.setClientIp(clientIp);
			 setLogDescription(businessLog, type.getPattern(), otherInfoMap);
		}
		// The list reaching insertBatch may be empty when every entry was removed.
		businessLogMapper.insertBatch(logList);
	}
	
	/**
	 * The batch form of nouserInfo applies the same filtering and removal as infoBatch, but stamps
	 * the fixed system operator values instead of looking up the context.
	 */
	@Override
	public void nouserInfoBatch(String logType, List<BusinessLog> logList) {
		if(logList == null || logList.size() == 0) {
			return;
		}    	
    	BusinessLogType type = findBusinessLogType(logType);
        if(type == null) {
        	logger.error("没有找到日志类型为[" + logType + "]的信息！");
        	return;
        }
    	
		Iterator<BusinessLog> logListIter = logList.iterator();
		while(logListIter.hasNext()) {
			 BusinessLog businessLog = logListIter.next();
			 Integer businessType = businessLog.getBusinessType();
		     String businessId = businessLog.getBusinessId();
		     String businessName = businessLog.getBusinessName();
		     String operationResult = businessLog.getOperationResult();
		     Map<String, String> otherInfoMap = (Map<String, String>) businessLog.getOtherField("otherInfo");
		     
			 if(StringUtils.isEmpty(businessId)
		        		|| businessType == null
		        		|| StringUtils.isEmpty(businessName)
		        		|| StringUtils.isEmpty(operationResult)) {
		        	logger.error("输入参数为空" + "businessId=" + businessId + "businessType=" + businessType + "businessName=" + businessName + "operationResult=" + operationResult);
		        	logListIter.remove();
		        	continue;
		        }
			 
			 businessLog.setOperatorId("888");
			 businessLog.setOperatorName("系统");
			 businessLog.setClientIp("local ip");
			 businessLog.setOperationDomain(0);
			 businessLog.setLogType(logType);
			 setLogDescription(businessLog, type.getPattern(), otherInfoMap);
		}
		businessLogMapper.insertBatch(logList);
	}

	@Override
    public Page<BusinessLog> listBusinessLog(Page<BusinessLog> page) throws Exception {
        
        // A null page is rejected with a checked Exception, unlike the logging methods, which only
        // log.
        if(page == null)
        {
            throw new Exception("查询参数不能为空");
        }

        // pageQuery takes the Page as its parameter, and each returned row then gets its
        // BusinessLogType attached with one find call per row.
        List<BusinessLog> logList = businessLogMapper.pageQuery(page);
        for(BusinessLog log : logList) {
        	BusinessLogType logType = findBusinessLogType(log.getLogType());
        	log.setBusinessLogType(logType);
        }
        
        // The same Page object is filled with the rows and returned.
        page.setDatas(logList);
        return page;
    }
	
    /**
     * This method and the ones below pass straight through to the category and type mappers.
     */
    @Override
    public List<BusinessLogCategory> listBusinessLogCategory(BusinessLogCategory category) {
        return businessLogCategoryMapper.list(category);
    }
    
    @Override
    public List<String> getBusinessLogCategoryNames(String parentCategoryName) {
    	return businessLogCategoryMapper.listCategoryNames(parentCategoryName);
    }

	@Override
	public List<BusinessLogType> listBusinessLogType(BusinessLogType logType) {
		return businessLogTypeMapper.list(logType);
	}

	/**
	 * Every recording method also uses this to load the pattern for a logType.
	 */
	@Override
	public BusinessLogType findBusinessLogType(String logType) {
		return businessLogTypeMapper.find(logType);
	}
	
	@Override
	public BusinessLogCategory findBusinessLogCategory(String categoryName) {
		return businessLogCategoryMapper.find(categoryName);
	}
}
