/*
 * Persistence contract for PendTaskSetting records keyed by a String id. It offers insert,
 * selective insert, update and selective update, delete and lookup by key, and a paged query
 * driven by a Page object.
 */
package com.zentezo.webbas.portal.pendtask.dao;

import com.zentezo.webbas.core.pagination.mybatis.pager.Page;
import com.zentezo.webbas.portal.common.entity.PendTaskSetting;

import java.util.List;

public interface PendTaskSettingDao {
    int deleteByPrimaryKey(String id);

    int insert(PendTaskSetting record);

    int insertSelective(PendTaskSetting record);
    
    List<PendTaskSetting> pageQuery(Page<PendTaskSetting> page);
    
    PendTaskSetting selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(PendTaskSetting record);

    int updateByPrimaryKey(PendTaskSetting record);
}
