package com.zentezo.webbas.businesslog.service;

import com.zentezo.webbas.businesslog.entity.BusinessLog;
import com.zentezo.webbas.businesslog.entity.BusinessLogCategory;
import com.zentezo.webbas.businesslog.entity.BusinessLogType;
import com.zentezo.webbas.core.pagination.mybatis.pager.Page;

import java.util.List;
import java.util.Map;

/**
 * 业务日志服务
 */
public interface BusinessLogService {

	/**
	 * 记录业务操作日志(管理员行为)
	 * @param logType 日志类型，BusinessLogType中的type字段
	 * @param businessType 业务操作类型，参考BusinessLogConst中的BUSINESS_TYPE_XXX定义
	 * @param businessId 业务主键
	 * @param businessName 业务名称
	 * @param operationResult 操作结果
	 * @param otherInfoInMap 其他信息
	 */
    void info(String logType, Integer businessType, String businessId, String businessName, String operationResult, Map<String, String> otherInfoInMap);
    
    /**
     * 记录业务操作日志
     * @param logType 日志类型，BusinessLogType中的type字段
	 * @param businessType 业务操作类型，参考BusinessLogConst中的BUSINESS_TYPE_XXX定义
	 * @param businessId 业务主键
	 * @param businessName 业务名称
	 * @param operationResult 操作结果
	 * @param otherInfoInMap 其他信息
     * @param domain 操作者所属域，参考BusinessLogConst中的DOMAIN_TYPE_XXX定义
     */
    void info(String logType, Integer businessType, String businessId, String businessName, String operationResult, Map<String, String> otherInfoInMap, Integer domain);
    
    /**
     * 批量记录业务操作日志
     * @param logType 日志类型
     * @param bl 业务日志列表，这类中的参数businessId,businessType,businessName,operationResult必须填写
     */
    void infoBatch(String logType, List<BusinessLog> bl);
    
    /**
     * 记录业务操作日志(系统行为)
     * @param logType 日志类型，BusinessLogType中的type字段
	 * @param businessType 业务操作类型，参考BusinessLogConst中的BUSINESS_TYPE_XXX定义
	 * @param businessId 业务主键
	 * @param businessName 业务名称
	 * @param operationResult 操作结果
	 * @param otherInfoInMap 其他信息
     */
    void nouserInfo(String logType, Integer businessType, String businessId, String businessName, String operationResult, Map<String, String> otherInfoInMap);
    
    /**
     * 批量记录业务操作日志
     * @param logType 日志类型
     * @param bl 业务日志列表，这类中的参数businessId,businessType,businessName,operationResult必须填写
     */
    void nouserInfoBatch(String logType, List<BusinessLog> bl);
    
    /**
     * 获取业务日志分类信息
     * @param category 查询条件: 如果categoryName存在，则只包含parentCategoryName等于该名称的分类
     * @return 返回分类信息
     */
    List<BusinessLogCategory> listBusinessLogCategory(BusinessLogCategory category);
    
    /**
     * Category names under the given parent name, passed straight through from
     * BusinessLogCategoryMapper.listCategoryNames.
     */
    List<String> getBusinessLogCategoryNames(String parentCategoryName);
    
    /**
     * 获取业务日志类型信息
     * @param logType 查询条件: 如果categoryName存在，则只包含categoryName等于该名称的分类的日志类型
     * @return 返回类型信息
     */
    List<BusinessLogType> listBusinessLogType(BusinessLogType logType);
    
    /**
     * 分页查询业务日志
     * @param page 不能为空
     * @throws Exception page为空时抛出
     */
    Page<BusinessLog> listBusinessLog(Page<BusinessLog> page) throws Exception;

    /**
     * Looks up the template record for a log type. A null result is how the logging methods detect
     * an unknown type: they log an error and write nothing. listBusinessLog also uses it to attach
     * the type to each returned row.
     */
    BusinessLogType findBusinessLogType(String logType);
    
    /**
     * Looks up one category by name, passed straight through from BusinessLogCategoryMapper.find.
     */
    BusinessLogCategory findBusinessLogCategory(String logCategory);
}
