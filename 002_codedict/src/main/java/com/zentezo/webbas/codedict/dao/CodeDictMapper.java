/*
 * Declares the MyBatis-style data access for code dictionary rows: single-row insert, update,
 * delete and select by CodeDictKey, plus filtered list, count and paged queries. The selective
 * variants take a CodeDict record whose unset fields are meant to be left out.
 */
package com.zentezo.webbas.codedict.dao;

import com.zentezo.webbas.codedict.entity.CodeDict;
import com.zentezo.webbas.codedict.entity.CodeDictKey;
import com.zentezo.webbas.core.pagination.mybatis.pager.Page;

import java.util.List;

public interface CodeDictMapper {
	/**
	 * 根据主键删除代码字典
	 */
    int deleteByPrimaryKey(CodeDictKey key);
    /**
     * 插入代码字典 
     */
    int insert(CodeDict record);
    /**
     * 插入所选的字段
     */
    int insertSelective(CodeDict record);
    /**
     * 代码字典分页查询
     */
    List<CodeDict> pageQuery(Page<CodeDict> page);
    /**
     * 根据主键查询代码字典
     */
    CodeDict selectByPrimaryKey(CodeDictKey key);
    /**
     * 更新所选字段
     */
    int updateByPrimaryKeySelective(CodeDict record);
    /**
     * 根据主键更新代码字典
     */
    int updateByPrimaryKey(CodeDict record);
    /**
     * 查询代码字典
     */
    List<CodeDict> list(CodeDict record);
    /**
     * 代码字典 个数
     */
    int count(CodeDict record);
}
