/*
 * Reads log types, and the service uses each type's pattern field as its description template.
 */
package com.zentezo.webbas.businesslog.dao;

import com.zentezo.webbas.businesslog.entity.BusinessLogType;

import java.util.List;

/**
 *  业务日志类型处理
 */
public interface BusinessLogTypeMapper {

    List<BusinessLogType> list(BusinessLogType record);
    
    BusinessLogType find(String logType);
}
