/*
 * Reads business log categories for the service: a filtered list, one category by name, and names
 * listed by parent category name.
 */
package com.zentezo.webbas.businesslog.dao;

import com.zentezo.webbas.businesslog.entity.BusinessLogCategory;

import java.util.List;

/**
 *  业务日志分类
 */
public interface BusinessLogCategoryMapper {

    List<BusinessLogCategory> list(BusinessLogCategory record);
    
    BusinessLogCategory find(String categoryName);
    
    List<String> listCategoryNames(String parentCategoryName);
}
