/*
 * Reads the pending-task XML configuration through ConfigurationHelper and exposes its categories
 * and per-category items as entity objects. The lazily created singleton triggers the first load.
 * Categories are cached in an instance map built on first access, and item lists are cached per
 * category name in a static map. Lookups return a new list of cloned items taken from that cache.
 * Changing the file name reloads the configuration but does not clear either cache.
 */
package com.zentezo.webbas.portal.pendtask.config;

import com.zentezo.webbas.configuration.config.ConfigurationHelper;
import com.zentezo.webbas.configuration.springhelper.BeanLocator;
import com.zentezo.webbas.portal.common.entity.PendTaskCategory;
import com.zentezo.webbas.portal.common.entity.PendTaskItem;
import com.zentezo.webbas.portal.common.entity.Resource;
import com.zentezo.webbas.portal.common.service.ResourceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * PendTaskConfig <br>
 * 待办配置文件类
 * 
 * 
 */

public class PendTaskConfig {

	private final static Logger logger = Logger.getLogger(PendTaskConfig.class);
	/**
	 * Shared by the instance and the static methods; while it is null, every lookup method returns
	 * null.
	 */
	private static Configuration configuration = null;
	
	/**
	 * Item lists keyed by category name, filled on the first lookup of each name and never cleared
	 * in this class.
	 */
	private static Map<String,List> pendTaskMap = new ConcurrentHashMap<String,List>();
	/**
	 * Stays null when the file declares no categories, so each later lookup retries the build.
	 */
	private volatile Map<String, PendTaskCategory> pendTaskCategoryMap = null;
	
	private  static PendTaskConfig pendTaskConfig;
	private static final String DEFAULT_CONFIGURATION_FILENAME = "pendtask/pendtask.xml";
	/** 待办默认提醒接口Bean名称，此bean必须实现ISendRemind接口 */
	private static String defaultSendRemindBeanName = "sendRemind";
	
	private static String configurationFileName = DEFAULT_CONFIGURATION_FILENAME;

	/**
	 * Loads the file only if no configuration is held yet, so a configuration already loaded by
	 * setConfigurationFileName is kept.
	 */
	private PendTaskConfig() {

		if(configuration == null){
			refresh();
		}
	}

	public static PendTaskConfig getInstance(){
		
		if(pendTaskConfig==null){
			
			pendTaskConfig = new PendTaskConfig();
			
		}
		
		return pendTaskConfig;
		
	}

	public static void setConfigurationFileName(String configurationFileName) {
		PendTaskConfig.configurationFileName = configurationFileName;
		// Reloads immediately from the new file, but categories and items cached from the old file
		// remain in use.
		refresh();
	}
	
	public static void setSendRemindBeanName(String sendRemindBeanName) {
		PendTaskConfig.defaultSendRemindBeanName = sendRemindBeanName;
	}
	
	public static String getSendRemindBeanName() {
		return PendTaskConfig.defaultSendRemindBeanName;
	}
	/**
	 * 刷新
	 */
	private static void refresh() {
		// The result replaces the previous configuration even when it is null, which turns off all
		// lookups until a later refresh succeeds.
		configuration = ConfigurationHelper.getConfiguration(configurationFileName);
		if (configuration == null) {
			
			logger.error("读pendtask配置文件失败, 配置文件："+configurationFileName);
		}
	}

	/**
	 * 获取分类标题
	 * @param categoryName 分类名称
	 * @return 如果有结果，则返回结果，否则返回null
	 */
	public String getCategoryTitle(String categoryName) {
		
		if (categoryName==null||categoryName.length()==0) {
			
			return null;
		}
		
		PendTaskCategory category = this.getCategory(categoryName);

		if (category != null) {
			return category.getTitle();
		} else {
			return null;
		}
		
	}

	/**
	 * 获取分类
	 * @return 分类对象
	 * @param categoryName 分类名称
	 */
	public PendTaskCategory getCategory(String categoryName) {
		
		if (configuration==null) {
			return null;
		}
		
		if (pendTaskCategoryMap==null) {
			buildPendTaskCategoryMap();
		}
		
		// 配置中没有分类时映射仍未建立
		if (pendTaskCategoryMap==null) {
			return null;
		}
		
		return pendTaskCategoryMap.get(categoryName);
	}
	
	/**
	 * 返回PendTaskCategory列表 
	 * @return PendTaskCategory对象List
	 */
	public List<PendTaskCategory> getCategoryList(){
		
		if (configuration==null) {
			return null;
		}
		
		if (pendTaskCategoryMap==null) {
			buildPendTaskCategoryMap();
		}
		
		if (pendTaskCategoryMap==null) {
			return null;
		}
		
		// Returns a new list, so callers cannot change the map through it; the order follows the
		// HashMap, not the file.
		return new LinkedList<PendTaskCategory>(pendTaskCategoryMap.values());
	}
	
	@SuppressWarnings("unchecked")
	private void buildPendTaskCategoryMap(){
		
		// Category names come from each category's name attribute, and index i then reads the same
		// element's title, type and callback, for example category(1)[@title] for the second name.
		List categoryNameList = configuration.getList("category[@name]");

		if (categoryNameList == null || categoryNameList.size() == 0) {
			return;
		} else {
			Map<String, PendTaskCategory> categoryMap = new HashMap<String, PendTaskCategory>();
			PendTaskCategory category = null;
			int size = categoryNameList.size();
			for (int i = 0; i < size; i++) {
				
				category = new PendTaskCategory();
				String title = configuration.getString("category(" + i + ")[@title]");
				String type = configuration.getString("category(" + i + ")[@type]");
				String callback = configuration.getString("category(" + i + ")[@callback]");

				category.setName((String)categoryNameList.get(i));
				category.setTitle(title);
				category.setType(type);
				category.setCallback(callback);

				// A repeated category name overwrites the earlier entry, so the later category
				// wins.
				categoryMap.put(category.getName(), category);
				
			}
			// The map is assigned only once it is complete, so readers see either null or the full
			// map.
			pendTaskCategoryMap = categoryMap;

		}
		
	}
	/**
	 * 获取PendTaskItem列表
	 * @param categoryName 分类名称
	 * @return PendTaskItem列表，如果获取不到，返回null
	 */
	public List<PendTaskItem> getPendTaskItem(String categoryName) {
		if (configuration==null || categoryName==null||categoryName.length()==0 ) {
			return null;
		}

		//先判断缓存中是否存在
		if(pendTaskMap.containsKey(categoryName)){			
			// On a cache hit, callers get a new ArrayList of cloned items; an empty cached list
			// gives an empty list.
			try {				
				List cacheList = pendTaskMap.get(categoryName);
				List<PendTaskItem> newList = new ArrayList<PendTaskItem>();
				if(cacheList !=null && cacheList.size() > 0 ){
					//拷贝一份放入到newList当中
					for(int i = 0; i < cacheList.size(); i++){
						PendTaskItem item = (PendTaskItem)cacheList.get(i);
						newList.add((PendTaskItem)item.clone());
					}
				}
				return newList;
			} catch (Exception e) {
				logger.error("拷贝map中的内容失败，请检查原因："+ e.getMessage(),e);
				// If cloning fails, the cached list itself is returned instead of a copy.
				return pendTaskMap.get(categoryName);
			}
			
		}		
		//组装pendTaskItem列表
		List<PendTaskItem> pendTaskList = new ArrayList<PendTaskItem>();
		// Every category element is scanned, so the items of all categories that share the
		// requested name end up in one list.
		List categoryNameList = configuration.getList("category[@name]");
			for(int x=0;x<categoryNameList.size();x++){
				// 1.分类列表中命中
				if(categoryName.equals(categoryNameList.get(x))){		
					List itemNameList = configuration.getList("category("+x+").item[@name]");
					for(int y=0;y<itemNameList.size();y++){					
						PendTaskItem pendTaskItem = new PendTaskItem();
						// 1. 读取XML配置，解析出所有的属性。
						String title = configuration.getString("category("+x+").item("+y+").title");
						String bean = configuration.getString("category("+x+").item("+y+").bean");
						String linkUrl = configuration.getString("category("+x+").item("+y+").linkUrl");
						String resourceKey = configuration.getString("category("+x+").item("+y+").auth.resourceKey");
						// Collects every operationKey value under auth into an array.
						String[] operationKeys = configuration.getStringArray("category("+x+").item("+y+").auth.operationKey");
						String multiTask = configuration.getString("category("+x+").item("+y+").multiTask");
						String preCalculatedTask = configuration.getString("category("+x+").item("+y+").preCalculatedTask");	
						String joinStaffId = configuration.getString("category("+x+").item("+y+").joinStaffId");	
						String taskType = configuration.getString("category("+x+").item("+y+").taskType");
						String isFlyChess = configuration.getString("category("+x+").item("+y+").flyChess");
						String sendRemind = configuration.getString("category("+x+").item("+y+").sendRemind");
						String menuKey = configuration.getString("category("+x+").item("+y+").menuKey");
						
						// 2. 把所有的属性set到pendTaskItem中
						// 对于Collection和Map类型的属性值，我们要另外处理。
						// 2.1 处理map按key.value的形式存储
						List keyList = configuration.getList("category("+x+").item("+y+").dataMap.entry.key");						
						String key=null,value=null;
						for(int k=0; k< keyList.size(); k++){
							key = configuration.getString("category("+x+").item("+y+").dataMap.entry("+k+").key");
							value = configuration.getString("category("+x+").item("+y+").dataMap.entry("+k+").value");
							pendTaskItem.addValue(key, value);
						}
						
						pendTaskItem.setName((String)itemNameList.get(y));
						pendTaskItem.setTitle(title);
						pendTaskItem.setLinkUrl(linkUrl);
						pendTaskItem.setBean(bean);
						pendTaskItem.setTaskType(taskType);
						pendTaskItem.setMenuKey(menuKey);
						
						// 3. 权限资源都有设置，也就是说是需要进行权限控制的。
						if(StringUtils.isNotEmpty(resourceKey)){
							ResourceService resourceService = (ResourceService) BeanLocator.getBeanInstance("resourceService");
							Resource resource = resourceService.findResourceByKey(resourceKey);
							if(resource==null){
								logger.error("resourceKey "+resourceKey+"对应的资源不存在");
								continue;
							}
							pendTaskItem.setResourceKey(resourceKey);
							pendTaskItem.setResourceId(resource.getResourceId()+"");
							pendTaskItem.setOperationKeys(operationKeys);
						}
						// Boolean.valueOf is true only for the text true in any letter case; an
						// absent value or any other text gives false.
						pendTaskItem.setMultiTask(Boolean.valueOf(multiTask));// 这个boolean属性，如果有，直接赋值	
						pendTaskItem.setPreCalculatedTask(Boolean.valueOf(preCalculatedTask));
						pendTaskItem.setJoinStaffId(Boolean.valueOf(joinStaffId));
						pendTaskItem.setFlyChess(Boolean.valueOf(isFlyChess));
						// Unlike the other flags, sendRemind defaults to true when it is absent or
						// empty.
						if(StringUtils.isEmpty(sendRemind)){
							pendTaskItem.setSendRemind(true);
						}else{
							pendTaskItem.setSendRemind(Boolean.valueOf(sendRemind));
						}
						pendTaskList.add(pendTaskItem);
					}
				}			
			}
		// The list is cached even when empty, for example for an unknown category, so later calls
		// skip the scan.
		pendTaskMap.put(categoryName, pendTaskList);
		
		return pendTaskList;
	}
	
	/**
	 * 获取PendTaskItem
	 * @param categoryName 分类名称
	 * @param itemName 待办名称
	 * @return PendTaskItem对象，The return value 可能为NULL.
	 */
	public PendTaskItem getPendTaskItem(String categoryName, String itemName) {
		
		if (configuration==null || categoryName==null||categoryName.length()==0
				||itemName==null||itemName.length()==0) {
			return null;
		}
		
		// Cannot be null here, because the checks above cover the only null cases of the
		// single-argument lookup.
		List<PendTaskItem> pendTaskItemList = this.getPendTaskItem(categoryName);
		
		for(Iterator<PendTaskItem> iter = pendTaskItemList.iterator();iter.hasNext();){
			PendTaskItem pendTaskItem = iter.next();
			// The first item whose name matches is returned, taken from the cloned list.
			if(itemName.equals(pendTaskItem.getName()))
				return pendTaskItem;
		}
		
		return null;
	}

}
