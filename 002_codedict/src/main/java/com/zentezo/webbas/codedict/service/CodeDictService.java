/*
 * Wraps CodeDictMapper for use by controllers and CodeDictContext, adding transactions to the
 * write methods. Reads go straight to the mapper. Nothing here refreshes CodeDictContext, so
 * writes reach the cache only on its next timed reload.
 */
package com.zentezo.webbas.codedict.service;

import com.zentezo.webbas.codedict.dao.CodeDictMapper;
import com.zentezo.webbas.codedict.entity.CodeDict;
import com.zentezo.webbas.codedict.entity.CodeDictKey;
import com.zentezo.webbas.core.pagination.mybatis.pager.Page;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 字典表Service
 */
@Service("codeDictService")
public class CodeDictService {

	@Autowired
    private CodeDictMapper codeDictMapper;

    /**
     * Fills the given page with the mapper's rows and returns that same page object.
     */
    public Page<CodeDict> pageQuery(Page<CodeDict> page) {
        List<CodeDict> list = codeDictMapper.pageQuery(page);
        page.setDatas(list);
        return page;
    }

    /**
     * rollbackFor = Exception.class rolls back on checked exceptions too, not only on runtime
     * ones.
     */
    @Transactional(rollbackFor = Exception.class)
    public void insert(CodeDict data) {
    	codeDictMapper.insert(data);
    }

    public CodeDict get(CodeDictKey key) {
    	return codeDictMapper.selectByPrimaryKey(key);
    }

    @Transactional(rollbackFor = Exception.class)
    public void saveAndUpdate(CodeDict data) {
        // The choice rests on the dictionary key field of CodeDict: a non-null key updates by
        // primary key, and a null key inserts.
        if (null != data.getKey()) {
            update(data);
        }
        else {
            insert(data);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void update(CodeDict data) {
    	codeDictMapper.updateByPrimaryKey(data);
    }

    @Transactional(rollbackFor = Exception.class)
    public int delete(CodeDictKey key) {
    	return codeDictMapper.deleteByPrimaryKey(key);
    }

    public List<CodeDict> list(CodeDict record) {
    	return codeDictMapper.list(record);
    }

    public int count(CodeDict record) {
    	return codeDictMapper.count(record);
    }
}
