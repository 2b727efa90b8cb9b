/*
 * Handles AJAX requests under /pendTask to list, fetch and delete pending-task reminders for the
 * logged-in staff member. Each endpoint resolves the current Staff through StaffUtil, hands the
 * work to the injected IPendTaskService, and wraps the outcome in BaseController's success or fail
 * response. The list endpoint also narrows results by task types read from the session attribute
 * "taskTypeList" through getTaskTypeSet. Exceptions are caught inside each handler and returned as
 * fail responses, so an error reaches the client only as a failure message.
 */
package com.zentezo.webbas.portal.pendtask.controller;

import com.zentezo.webbas.core.web.BaseController;
import com.zentezo.webbas.portal.common.entity.PendTask;
import com.zentezo.webbas.portal.common.entity.Staff;
import com.zentezo.webbas.portal.common.util.StaffUtil;
import com.zentezo.webbas.portal.pendtask.config.PendTaskConfig;
import com.zentezo.webbas.portal.pendtask.service.IPendTaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 描述: 待办类请求Controller
 *
 */
@Controller
@RequestMapping("/pendTask")
public class PendTaskController extends BaseController {

	/**
	 * 日志
	 */
	private static final Logger logger = LoggerFactory.getLogger(PendTaskController.class);

	/**
	 * 待办Service
	 */
	@Autowired
	@Qualifier("pendTaskService")
	private IPendTaskService pendTaskService;
	
	/**
	 * 获取待办列表
	 * @param category  分类名称
	 * @param number    列表显示个数
	 * @return   Map<String,Object>
	 */
    @RequestMapping("/list.ajax")
    @ResponseBody
    public Map<String,Object> getPendTaskList(@RequestParam(value = "category",required = true) String category, @RequestParam(value = "number",required = false) Integer number){
    	logger.info("进入查询待办提醒列表方法，请求参数category="+category+",number="+number);
    	Map<String,Object> result = new HashMap<String,Object>();
    	try{
        	Staff staff = StaffUtil.getLoginStaff();
    	    // A missing login stops the request before the service is called, because the service
    	    // query needs staff.getStaffId().
    	    if(staff == null){
    	    	logger.error("登录用户不存在");
    	    	return super.fail("登录用户不存在");
    	    }
        	// The set is empty when the session holds no filter list, or when it holds a value
        	// that is not a List.
        	Set<String> taskTypeSet = getTaskTypeSet();
        	List<PendTask> pendTasks = pendTaskService.listPendTask(category,number,staff.getStaffId(),taskTypeSet);
        	String categoryTitle = PendTaskConfig.getInstance().getCategoryTitle(category);
        	// A null result from the service becomes an empty list, so "pendTaskList" always holds
        	// a list for the client.
        	if(pendTasks == null){
    	    	pendTasks = new ArrayList<PendTask>();
    	    }
        	logger.info("离开查询待办提醒列表方法");
        	result.put("categoryTitle", categoryTitle);
        	result.put("pendTaskList", pendTasks);
        	return  super.success(result);
    	}catch(Exception e){
    		logger.error("列表待办失败:",e);
    		return  super.fail("获取待办列表失败");
    	}
    }
    
    /**
     * 
     * @Function (功能函数列表) getPendTask
     * @Description: 查询待办信息
     * @param category  类型
     * @param name      待办提醒名字
     * @return  Map<String,Object>
     */
    @RequestMapping("/getPendTask.ajax")
    @ResponseBody
    public Map<String,Object> getPendTask(String category,String name){
    	logger.debug("进入查询待办提醒列表方法，请求参数category="+category+",name="+name);
    	long time1 = System.currentTimeMillis();
    	Map<String,Object> result = new HashMap<String,Object>();
    	// staff is declared outside the first try so the second try can still use it after login
    	// lookup succeeds.
    	Staff staff = null;
    	try {
        	staff = StaffUtil.getLoginStaff();
    	    if(staff == null){
    	    	logger.error("登录用户不存在");
    	    	return super.fail("登录用户不存在");
    	    }
		} catch (Exception e1) {
			e1.printStackTrace();
			logger.error("获取用户异常",e1);
			return super.fail("获取用户异常");
		}
		// time2 - time1 measures only the login lookup, and time3 - time2 below measures only the
		// service query; both are logged at info level.
		long time2 = System.currentTimeMillis();
		logger.info("-------------------获取登录用户的时间为："+(time2-time1)+" 毫秒");
    	try{
    		PendTask pendTask = pendTaskService.findPendTask(category,name,staff.getStaffId());
    		long time3 = System.currentTimeMillis();
    		logger.info("-------------------查询待办提醒方法的时间为："+(time3-time2)+" 毫秒");
    		// The whole Staff object is returned to the client next to the task.
    		result.put("staff", staff);
        	// The key is "pendTaskList", but its value is the single PendTask returned by
        	// findPendTask.
        	result.put("pendTaskList", pendTask);
        	return  super.success(result);
    	}catch(Exception e){
    		logger.error("查询待办失败:",e);
    		return  super.fail("获取待办失败");
    	}
    }
    
    /**
     * 删除待办提醒
     * @param category   类型
     * @param name       名字
     * @param id         拓展ID
     * @return           是否删除成功
     */
    @RequestMapping("/deletePendTask.ajax")
    @ResponseBody
    public Map<String,Object> deletePendTask(@RequestParam(value = "category",required = false) String category, @RequestParam(value = "name",required = false) String name,@RequestParam(value = "id",required = false) String id){
    	logger.info("进入删除待办方法，请求参数category="+category+",name="+name+",id="+id);
    	try{
    		PendTask pendTaskRemind = new PendTask();
            // The request is rejected only when all three parameters are empty. For example,
            // category="x" with no name and no id passes, and the unset fields stay null on
            // pendTaskRemind.
            if( StringUtils.isEmpty(category)&&StringUtils.isEmpty(name)&&StringUtils.isEmpty(id)){
            	logger.error("删除待办失败:参数为空");
            	return super.fail("删除待办必须指定参数");
            }
    		pendTaskRemind.setCategory(category);
    		pendTaskRemind.setName(name);
    		pendTaskRemind.setId(id);
    		pendTaskService.deletePendTask(pendTaskRemind);
    		return super.success("删除成功");
    	}catch(Exception e){
    		logger.error("删除待办失败:",e);
    		return  super.fail("删除待办失败");
    	}
    }
    /**
     * 
     * @Function (功能函数列表) getTaskTypeSet 
     * 				从session中获取待办数据过滤Set
     * @return  Set<String>
     */
    private Set<String> getTaskTypeSet() {
    	logger.debug("获取待办过滤列表...");
    	Set<String> taskTypeSet = new HashSet<String>();
    	// The value comes from the HTTP session, so the filter is per user session and is set
    	// outside this controller.
    	Object value = super.getSession().getAttribute("taskTypeList");
    	if(value == null){
    		logger.info("无法获取待办过滤列表，待办框架不做过滤处理。");
    		return taskTypeSet;
    	}
    	// A value of any other type is logged and ignored, and the empty set is returned as if no
    	// filter existed.
    	if(value instanceof List){
    		// The cast is unchecked, so the elements are not verified to be Strings. Copying them
    		// into a HashSet drops duplicates.
    		List<String> taskTypeList = (List<String>)value;
    		taskTypeSet.addAll(taskTypeList);
    	}else{
    		logger.error("待办过滤列表非List类型，待办框架无法进行转换。");
    	}
    	return taskTypeSet;
    }

}
