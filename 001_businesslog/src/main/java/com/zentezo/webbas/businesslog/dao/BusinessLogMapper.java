/*
 * Persists business log rows through single and batch inserts, and reads them through a paged
 * query driven by a Page or a filtered list.
 */
package com.zentezo.webbas.businesslog.dao;

import com.zentezo.webbas.businesslog.entity.BusinessLog;
import com.zentezo.webbas.core.pagination.mybatis.pager.Page;

import java.util.List;

public interface BusinessLogMapper {
    
    int insert(BusinessLog record);
    
    int insertBatch(List<BusinessLog> logs);
    
    List<BusinessLog> pageQuery(Page<BusinessLog> page);
    
    List<BusinessLog> list(BusinessLog record);
}
