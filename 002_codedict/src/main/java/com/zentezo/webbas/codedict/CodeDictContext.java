/*
 * Keeps an in-memory cache of every code dictionary row, loaded through CodeDictService, so
 * lookups don't hit the database. The single instance is created on first use. getContext reloads
 * the cache once more than refreshTime milliseconds have passed since the last load. refresh
 * builds two new maps, one listing rows per codeType and one indexing rows by a joined codeType
 * and key, then swaps both in. Readers always query whichever pair of maps is current.
 */
package com.zentezo.webbas.codedict;

import com.zentezo.webbas.codedict.entity.CodeDict;
import com.zentezo.webbas.codedict.service.CodeDictService;
import com.zentezo.webbas.core.util.SpringContextHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodeDictContext {
    private static final Logger logger = LoggerFactory.getLogger(CodeDictContext.class);
    private static CodeDictContext context=null;
    private static final String MAGIC_SEPERATOR="@#$%^&*";
    /**
     * The default is 24*60*60*1000 = 86,400,000 ms, which is one day.
     */
    private static long refreshTime=24*60*60*1000;
    /**
     * This is static and shared with the instance; both the constructor and refresh stamp it.
     */
    private static long lastRefreshTime=0;
    /**
     * refresh replaces this reference with a fully built map instead of editing it, and volatile
     * makes the new map visible to other threads.
     */
    private volatile Map<String,List<CodeDict>> listMap=new HashMap<String,List<CodeDict>>();
    private volatile Map<String,CodeDict> keyMap=new HashMap<String,CodeDict>();
    /**
     * Field initializers run before the constructor body, so the service is already set when the
     * constructor calls refresh.
     */
    private CodeDictService codeDictService=SpringContextHolder.getBean(CodeDictService.class);
    public static CodeDictContext getContext(){
        if (context==null){
            context=new CodeDictContext();
        }
        long currentTime = System.currentTimeMillis();
        try {
            // For example, with a last load at time T and the default period, a call at
            // T+86,400,001 reloads, but a call at T+86,400,000 does not.
            if ((currentTime - lastRefreshTime) > refreshTime) {
                logger.debug("正在更新数据字典(更新时间:" + (new Date(currentTime)) + ")....");
                context.refresh();
                logger.debug("更新数据字典完毕！");
            }
        } catch (Exception e) {
            logger.error("更新数据字典出错，出错原因:", e);
            //更新失败则置空使下次重新创建
            context = null;
        }
        return context;
    }

    private CodeDictContext() {
            lastRefreshTime=System.currentTimeMillis();
        refresh();
    }
    
    /**
     * 设置字典表刷新时间
     */
    public static void setRefreshTime(long refreshTime){
    	// The value is in milliseconds and is checked on the next getContext call; a value of 0
    	// reloads on any call made at least 1 ms after the last load.
    	CodeDictContext.refreshTime = refreshTime;
    }
    
    /**
     * 根据codeType，key获得codeDict
     */
    public CodeDict getCodeDict(String codeType,String key){
        // A null or empty argument gives null, while an unknown pair also gives null through the
        // map lookup.
        if (codeType==null||codeType.length()==0||key==null||key.length()==0) return null;
        String magicKey=getMagicKey(codeType,key);
        return keyMap.get(magicKey);
    }

    /**
     * 根据codeType，key获得value
     */
    public String getValue(String codeType,String key){
        CodeDict codeDict = getCodeDict(codeType,key);
        // A missing entry gives an empty string, never null.
        return null!=codeDict?codeDict.getValue():"";
    }
    /**
     * 根据codeType获得codeDict列表
     */
    public List<CodeDict> getCodeDicts(String codeType){
        if (codeType==null||codeType.length()==0) return null;
        // This returns the list held in the cache itself, so the caller sees all rows whatever
        // their validFlag.
        return listMap.get(codeType);
    }
    
    /**
     * 根据codeType获得有效的codeDict列表
     */
    public List<CodeDict> getValidCodeDicts(String codeType){
        if (codeType==null||codeType.length()==0) return null;
        List<CodeDict> codeDicts=listMap.get(codeType);

        // A blank codeType gives null (above), but a known-blank or unknown codeType gives a new
        // empty list.
        if (codeDicts==null||codeDicts.size()==0) return new ArrayList<CodeDict>();
        
        List<CodeDict> validList=new ArrayList<CodeDict>();
        for (CodeDict codeDict : codeDicts) {
            // Only a validFlag of 0 is dropped; any other value counts as valid.
            if (0!=codeDict.getValidFlag()){
                validList.add(codeDict);
            }
        }
        
        return validList;
    }
    
    public void refresh(){
        // Loads the rows matching an empty CodeDict used as criteria.
        List<CodeDict> codeDicts=codeDictService.list(new CodeDict());
        Map<String,List<CodeDict>> tmpListMap=new HashMap<String,List<CodeDict>>();
        
        Map<String,CodeDict> tmpKeyMap=new HashMap<String,CodeDict>();
        for (CodeDict codeDict:codeDicts){
            List<CodeDict> codeTypeList=tmpListMap.get(codeDict.getCodeType());
            if (null==codeTypeList){
                codeTypeList=new ArrayList<CodeDict>();
                codeTypeList.add(codeDict);
                tmpListMap.put(codeDict.getCodeType(),codeTypeList);
            }else
                codeTypeList.add(codeDict);
            String magicKey=getMagicKey(codeDict.getCodeType(),codeDict.getKey());
            // If two rows share both codeType and key, the later one wins here, but both stay in
            // the per-type list.
            tmpKeyMap.put(magicKey,codeDict);
        }
        // The two maps are assigned one after the other, so a reader between these lines may pair
        // the new list map with the old key map.
        listMap=tmpListMap;
        keyMap=tmpKeyMap;
        lastRefreshTime=System.currentTimeMillis();
    }
    
    private String getMagicKey(String codeType,String key){
        // For example, codeType "sex" and key "1" give "sex" + separator + "1".
        return codeType+MAGIC_SEPERATOR+key;
    }
}
