/*
 * Builds pending-task entries for a staff member from configured categories and items, and keeps
 * stored reminder counts through PendTaskRemindDao. For each item it reads the item from
 * PendTaskConfig, checks the staff member with AuthService, then looks up the bean named by the
 * item through BeanLocator. That bean's calculate method returns either a count or a list of
 * tasks, and the result is copied into PendTask objects along with the item's title, link and menu
 * key. listPendTask filters items by task type and runs them either one after another under a cap,
 * or in a shared thread pool. The reminder add and reduce methods find a row, then insert, update
 * or delete it while holding this instance's lock.
 */
package com.zentezo.webbas.portal.pendtask.service;

import com.zentezo.webbas.configuration.springhelper.BeanLocator;
import com.zentezo.webbas.portal.common.entity.PendTask;
import com.zentezo.webbas.portal.common.entity.PendTaskItem;
import com.zentezo.webbas.portal.common.service.AuthService;
import com.zentezo.webbas.portal.pendtask.PendTaskThreadPool;
import com.zentezo.webbas.portal.pendtask.config.PendTaskConfig;
import com.zentezo.webbas.portal.pendtask.dao.PendTaskRemindDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service("pendTaskService")
public class PendTaskServiceImpl implements IPendTaskService
{
	public static final String NAMES = "names";
	public static final String JOIN_STAFF_ID_NAMES = "joinStaffIdNames";
	public static final String STAFF_ID = "staffId";
	private static final Logger logger = Logger.getLogger(PendTaskServiceImpl.class);
	
	/**
	 * Used only by the reminder methods below.
	 */
	@Autowired
	private PendTaskRemindDao pendTaskRemindDao;
	
	/**
	 * Used by both permission helpers to decide whether a staff member may see an item.
	 */
	@Autowired
	private AuthService authService;
	
	@Override
	public String getSendRemindBeanName()
	{
		return PendTaskConfig.getSendRemindBeanName();
	}
	
	/**
	 * Returns null when the inputs are empty, the item is not configured, permission is missing,
	 * the calculation fails or the count is null. Unlike the list path, a count of zero still
	 * yields a task, and the right flag is never set here.
	 */
	@Override
	public PendTask findPendTask(String category, String name, Long staffId)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("进入查询待办任务：category=" + category + ",name=" + name + ",staffId=" + staffId);
		}
		
		// StringUtils.isEmpty treats null and "" as empty; a blank string such as " " passes and
		// then fails the config lookup instead.
		if (StringUtils.isEmpty(category) || StringUtils.isEmpty(name))
		{
			logger.error("查询待办任务，入参为空");
			return null;
		}
		
		String categoryTitle = PendTaskConfig.getInstance().getCategoryTitle(category);
		PendTaskItem pendTaskItem = PendTaskConfig.getInstance().getPendTaskItem(category, name);
		
		if (categoryTitle == null || pendTaskItem == null)
		{
			logger.error("没有相应的待办项, 待办分类=" + category + "待办项=" + name);
			return null;
		}else
		{
			
			// Fly-chess items get no exception here, so they need normal permission.
			if (!authorizePendTaskItem(staffId, pendTaskItem)){
				if (logger.isDebugEnabled()) {
					logger.debug("登录用户没待办项的权限, 待办分类=" + category + "待办项=" + name+" staffId="+staffId);
				}
				return null;
			}
			
			String beanName = pendTaskItem.getBean();
			IPendTaskCalculate pendTaskCalculate;
			Integer pendTaskCount = null;
			try{
				// A bean that is not an IPendTaskCalculate throws ClassCastException, which is
				// caught below and turns into a null result.
				pendTaskCalculate = (IPendTaskCalculate)BeanLocator.getInstance().getBean(beanName);
				pendTaskCount = pendTaskCalculate.calculate(category, pendTaskItem);
			}catch(Exception e){
				logger.error("调用业务待办计算接口失败。category=" + category + ", item=" + pendTaskItem, e);
				return null;
			}
			if (null == pendTaskCount){
				if (logger.isDebugEnabled()){
					logger.debug("调用业务待办计算接口查询到的待办为空，category=" + category + ",name="
							+ pendTaskItem.getName() + ",title=" + pendTaskItem.getTitle());
				}
				return null;
			}else{
				PendTask pendTask = new PendTask();
				pendTask.setName(pendTaskItem.getName());
				pendTask.setCategory(category);
				pendTask.setTitle(pendTaskItem.getTitle());
				pendTask.setCategoryTitle(categoryTitle);
				pendTask.setCount(pendTaskCount);
				pendTask.setLinkUrl(pendTaskItem.getLinkUrl());
				pendTask.setMenuKey(pendTaskItem.getMenuKey());
				logger.debug("离开查询待办任务，返回值pendTask="+pendTask);
				return pendTask;
			}
		}
	}
	/**
	 * Never returns null: bad input gives a new empty list. In threaded mode, any failure is
	 * thrown as a RuntimeException.
	 */
	@Override
	public List<PendTask> listPendTask(String category, Integer maxNumber, Long staffId, Set<String> taskTypeSet) {
		if (StringUtils.isEmpty(category)) {
			logger.error("列表待办任务，入参为空");
			return new ArrayList<>();
		}


		List<PendTask> rtnList = new ArrayList<>();

		String categoryTitle = PendTaskConfig.getInstance().getCategoryTitle(category);
		List<PendTaskItem> pendTaskItemList = PendTaskConfig.getInstance().getPendTaskItem(category);

		// An empty item list is treated the same as an unknown category.
		if (categoryTitle == null || pendTaskItemList == null || pendTaskItemList.size() == 0) {
			logger.error("没有相应的待办分类, 待办分类=" + category);
			return new ArrayList<>();
		}

		//进行待办的过滤
		pendTaskItemList = filterPendTaskItem(pendTaskItemList, taskTypeSet);

		//最大返回条数达到1000及以上时走多线程查询
		if (maxNumber == null) {
			// A null maxNumber becomes 999, which selects the sequential path with a cap of 999.
			maxNumber = 999;
		}
		// The threaded path applies no cap, so every item that produces a result is returned.
		if (maxNumber.intValue() >= 1000) {
			ExecutorService executorService = PendTaskThreadPool.getPendTaskListThreadPool();

			//保存多线程任务的Future
			List<Future> pendTaskFutures = new ArrayList<>();

			for (PendTaskItem pendTaskItem : pendTaskItemList) {
				// Multi and pre-calculated items yield a list of tasks; other items yield at most
				// one task.
				if (pendTaskItem.isMultiTask() || pendTaskItem.isPreCalculatedTask()) {
					pendTaskFutures.add(executorService.submit(new Callable<List<PendTask>>() {
						@Override
						public List<PendTask> call() throws Exception {
							return listMultiPendTask(pendTaskItem, category, categoryTitle, staffId);
						}
					}));
				} else {
					pendTaskFutures.add(executorService.submit(new Callable<PendTask>() {
						@Override
						public PendTask call() throws Exception {
							//根据pendTaskItem查询待办
							return findCalculatePendTask(pendTaskItem, category, categoryTitle, staffId);
						}
					}));
				}
			}

			// Futures are read in submission order, so results keep the item order whatever order
			// the threads finish in. get blocks until each task is done, and the first exception
			// aborts the whole listing.
			try {
				for (Future f : pendTaskFutures) {
					Object o = f.get();
					if (o == null) {
						continue;
					}

					// The Future list is raw, so each result is sorted by its runtime type.
					if (o instanceof PendTask) {
						rtnList.add((PendTask) o);
						continue;
					}

					if (o instanceof List) {
						rtnList.addAll((List<PendTask>) o);
						continue;
					}
				}
			} catch(Exception e){
				logger.error("多线程计算待办失败。", e);
				throw new RuntimeException("多线程计算待办失败。", e);
			}

		} else{

			for (PendTaskItem pendTaskItem : pendTaskItemList) {
				if (pendTaskItem.isMultiTask() || pendTaskItem.isPreCalculatedTask()) {
					List<PendTask> tempPendTasks = listMultiPendTask(pendTaskItem, category, categoryTitle, staffId);
					// Null and empty lists from listMultiPendTask both add nothing.
					if (tempPendTasks == null || tempPendTasks.size() == 0) {
						continue;
					} else {
						rtnList.addAll(tempPendTasks);
					}
				} else {

					//根据pendTaskItem查询待办
					PendTask tempPendTask = findCalculatePendTask(pendTaskItem, category, categoryTitle, staffId);
					if (tempPendTask != null) {
						rtnList.add(tempPendTask);
					}
				}

				// The cap is checked only after a whole item is added, so the list can pass
				// maxNumber. For example, 3 results plus a multi item of 4 gives 7 when maxNumber
				// is 5; listing stops once maxNumber is reached.
				if (rtnList.size() >= maxNumber) {
					break;
				}
			}
		}
		logger.info("离开列表待办任务，rtnList=" + rtnList);
		return rtnList;
	}


	//多待办信息查询
	private List<PendTask> listMultiPendTask(PendTaskItem pendTaskItem, String category,
											 String categoryTitle, Long staffId){
		// Returns null when permission is missing, the bean lookup or calculation throws, or the
		// bean returns null. Otherwise it returns the bean's own list, possibly empty, with each
		// entry's menu key overwritten by the item's.
		List<PendTask> tmpPendTaskList = null;
		if (!authorizePendTaskItem(staffId, pendTaskItem)){
			logger.info("用户没有待办项的权限, 待办分类=" + category + "待办项=" + pendTaskItem.getName()+" 用户="+staffId);
			return null;
		}
		try {
			String beanName = pendTaskItem.getBean();
			IPendTaskMultiCalculate pendTaskMultiCalculate = (IPendTaskMultiCalculate)BeanLocator.getInstance().getBean(beanName);
			tmpPendTaskList = pendTaskMultiCalculate.calculate(category, pendTaskItem);
			if(tmpPendTaskList != null){
				for (PendTask pt : tmpPendTaskList) {
					pt.setMenuKey(pendTaskItem.getMenuKey());
				}
			}
		} catch (Exception e) {
			// The exception is logged and not rethrown, so one failing item does not stop the
			// others in listPendTask.
			logger.error("调用MultiPendTaskCalculateInterface接口出错，pendTaskItem=" + pendTaskItem, e);
		}
		if(null == tmpPendTaskList) {
			if (logger.isDebugEnabled()){
				logger.debug("调用业务待办计算接口查询到的待办为空，category=" + category + ", item=" + pendTaskItem);
			}
			return null;
		} else {
			return tmpPendTaskList;
		}
	}


	//待办信息查询
	private PendTask findCalculatePendTask(PendTaskItem pendTaskItem, String category,
										   String categoryTitle, Long staffId){
		// Non-fly-chess items are returned only with permission and a count above zero, and then
		// right is true. Fly-chess items are calculated even without permission, returned at any
		// non-null count, and right is set by authorizeFlyChessTaskItem.
		boolean canShowPendTask = true;
		PendTask pendTask = null;
		// These timestamps only feed the info log of permission and calculation time.
		long startTimeS1 = System.currentTimeMillis();
		// 判断登录用户是否有待办项的权限
		canShowPendTask = authorizePendTaskItem(staffId, pendTaskItem);
		long startTimeS2 = System.currentTimeMillis();
		if (!canShowPendTask && !pendTaskItem.isFlyChess()) {
			logger.debug("用户[" + staffId + "]没有查看此待办[待办分类=" + category + ",待办项=" + pendTaskItem.getName()
					+ "]的权限");
		} else {
			Integer pendTaskCount = null;
			try{
				// 调用业务方的计算接口
				String beanName = pendTaskItem.getBean();
				IPendTaskCalculate pendTaskCalculate = (IPendTaskCalculate) BeanLocator.getInstance().getBean(beanName);
				long startTimeS3 = System.currentTimeMillis();
				pendTaskCount = pendTaskCalculate.calculate(category, pendTaskItem);
				if(logger.isInfoEnabled()){
					logger.info("Thread ID="+Thread.currentThread().getId()+",category="
							+category+",item="+pendTaskItem+",staffId="+staffId
							+",鉴权耗时："+(startTimeS2-startTimeS1)+"回调业务待办类取待办耗时："+(System.currentTimeMillis()-startTimeS3));
				}
			}catch(Exception e){
				// A failure leaves pendTaskCount null, so the method returns null.
				logger.error("调用PendTaskCalculateInterface接口出错，category="
						+ category + ", pendTaskItem=" + pendTaskItem, e);
			}

			if (null == pendTaskCount) {
				if (logger.isDebugEnabled()) {
					logger.debug("调用业务待办计算接口查询到的待办为空，category=" + category + ",name=" + pendTaskItem.getName()
							+ ",title=" + pendTaskItem.getTitle());
				}
			} else {
				// For example, a count of 0 on a normal item logs and returns null, while a count
				// of 0 on a fly-chess item returns a task with count 0.
				if ((pendTaskCount > 0) || pendTaskItem.isFlyChess()){
					if(pendTaskItem.isFlyChess()){
						// Applies the same resource-or-link rule as authorizePendTaskItem, and its
						// result becomes the task's right flag.
						canShowPendTask = this.authorizeFlyChessTaskItem(staffId, pendTaskItem);
					}
					// 待办的值大于0或为飞行棋待办时，返回一个待办项
					pendTask = new PendTask();
					pendTask.setName(pendTaskItem.getName());
					pendTask.setCategory(category);
					pendTask.setTitle(pendTaskItem.getTitle());
					pendTask.setCategoryTitle(categoryTitle);
					pendTask.setCount(pendTaskCount);
					pendTask.setLinkUrl(pendTaskItem.getLinkUrl());
					pendTask.setRight(canShowPendTask);
					pendTask.setMenuKey(pendTaskItem.getMenuKey());
					return pendTask;
				}else{
					logger.debug("调用业务待办计算接口查询到的待办为0，category=" + category + ",name="+pendTaskItem.getName() + ",title=" + pendTaskItem.getTitle());
				}
			}
		}
		// Reached with null when permission is missing, the calculation fails, or the count is
		// null or zero.
		return pendTask;
		
	}
	
	/**
	 * 判断登录用户是否有飞行棋待办项的权限
	 * @param staffId
	 * @param item
	 * @return
	 */
	private boolean authorizeFlyChessTaskItem(Long staffId, PendTaskItem item) {
		// With a resource id, access is granted if any operation key is authorized on the resource
		// key; an empty key list gives false. Without a resource id, the link URL alone is
		// checked.
		if (item.getResourceId() != null) {
			for (String operationKey : item.getOperationKeys()) {
				if (authService.authorize(staffId, item.getResourceKey(), operationKey)) {
					return true;
				}
			}
			return false;
		}else{
			return authService.authorize(staffId, item.getLinkUrl());
		}
	}
	
	/**
	 * 判断登录用户是否有待办项的权限
	 * @param staffId
	 * @param item
	 * @return
	 */
	private boolean authorizePendTaskItem(Long staffId, PendTaskItem item){
		// The resource id only picks the branch; the check itself uses the resource key and
		// operation keys.
		if (item.getResourceId()!=null){
			for (String operationKey : item.getOperationKeys()) {
				if (authService.authorize(staffId, item.getResourceKey(), operationKey)){
					return true;
				}
			}
			return false;
		}else{
			return authService.authorize(staffId, item.getLinkUrl());
		}
	}
	
	/**
	 * A null or empty set returns the same list object. Otherwise it keeps items whose type is in
	 * the set or is empty. For example, set {A} with items typed A, B and null keeps A and null.
	 */
	private List<PendTaskItem> filterPendTaskItem(List<PendTaskItem> itemList, Set<String> taskTypeSet){
		if(taskTypeSet==null||taskTypeSet.size()==0)
			return itemList;
		List<PendTaskItem> newItemList = new ArrayList<PendTaskItem>();
		for (PendTaskItem item : itemList){
			if(taskTypeSet.contains(item.getTaskType())||StringUtils.isEmpty(item.getTaskType()))
				newItemList.add(item);
		}
		return newItemList;
	}
	
	/**
	 * Delegates to the DAO directly and takes no lock.
	 */
	@Override
	public PendTask findPendTaskRemind(PendTask pendTaskRemind)
	{
		return this.pendTaskRemindDao.findPendTaskRemind(pendTaskRemind);
	}
	
	/**
	 * Requires category, name and count; otherwise it only logs. If no row exists it inserts one,
	 * otherwise it adds to the stored count: stored 3 plus 2 updates the row to 5.
	 */
	@Override
	public synchronized void addRemind(PendTask pendTaskRemind) throws DataAccessException
	{
		logger.debug("进入增加待办提醒，pendTaskRemind" + pendTaskRemind);
		if (null != pendTaskRemind && pendTaskRemind.getCategory() != null && pendTaskRemind.getName() != null
				&& pendTaskRemind.getCount() != null)
		{
			PendTask searchResult = this.pendTaskRemindDao.findPendTaskRemind(pendTaskRemind);
			if(null == searchResult){
				//插入提醒
				this.pendTaskRemindDao.insertPendTaskRemind(pendTaskRemind);
			}else{
				//修改提醒值
				Integer count = searchResult.getCount() + pendTaskRemind.getCount();
				pendTaskRemind.setCount(count);
				// Copies the found id into the caller's object so the update hits the existing
				// row; the caller's count is also replaced.
				pendTaskRemind.setId(searchResult.getId());
				this.pendTaskRemindDao.updatePendTaskRemind(pendTaskRemind);
			}
			logger.debug("离开增加待办提醒，无返回值");
		}else{
			logger.error("增加待办提醒时，入参pendTaskRemind为空");
		}
	}
	
	/**
	 * Same as addRemind, but the stored value never rises above maxRemindCount.
	 */
	@Override
	public synchronized void addRemind(PendTask pendTaskRemind, int maxRemindCount) throws DataAccessException
	{
		logger.debug("进入增加待办提醒，pendTaskRemind" + pendTaskRemind);
		if (null != pendTaskRemind && pendTaskRemind.getCategory() != null && pendTaskRemind.getName() != null
				&& pendTaskRemind.getCount() != null)
		{
			PendTask searchResult = this.pendTaskRemindDao.findPendTaskRemind(pendTaskRemind);
			if(null == searchResult){
				//插入提醒
				if(pendTaskRemind.getCount() == null || pendTaskRemind.getCount() > maxRemindCount){
					// A new row is capped: count 7 with a maximum of 5 inserts 5.
					pendTaskRemind.setCount(maxRemindCount);
				}
				this.pendTaskRemindDao.insertPendTaskRemind(pendTaskRemind);
			}else{
				//修改提醒值
				Integer count = searchResult.getCount() + pendTaskRemind.getCount();
				// Stored 4 plus 3 gives 7, which is cut to 5 when the maximum is 5.
				if(count > maxRemindCount){
					count = maxRemindCount;
				}
				pendTaskRemind.setCount(count);
				pendTaskRemind.setId(searchResult.getId());
				this.pendTaskRemindDao.updatePendTaskRemind(pendTaskRemind);
			}
			logger.debug("离开增加待办提醒，无返回值");
		}else{
			logger.error("增加待办提醒时，入参pendTaskRemind为空");
		}
	}
	
	/**
	 * The input check and logging run outside the lock; only the read and write happen inside it.
	 */
	@Override
	public void reduceRemind(PendTask pendTaskRemind) throws DataAccessException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("进入减少待办提醒，pendTaskRemind=" + pendTaskRemind);
		}
		if (null != pendTaskRemind && pendTaskRemind.getCategory() != null && pendTaskRemind.getName() != null
				&& pendTaskRemind.getCount() != null)
		{
			// Serialises the find-then-update/delete sequence with addRemind, which takes the same
			// lock, on this instance.
			synchronized (this)
			{
				PendTask searchResult = this.pendTaskRemindDao.findPendTaskRemind(pendTaskRemind);
				if (null == searchResult)
				{
					// 在待办提醒表中，并没有对应的待办条数
					logger.error("减少待办提醒时，不存在对应的记录。入参" + pendTaskRemind);
					return;
				}
				else
				{
					// The comparison is strict, so equal counts delete the row: stored 5 minus 3
					// updates to 2, while reducing by 5 or 8 deletes it.
					if (searchResult.getCount() > pendTaskRemind.getCount())
					{
						// 修改提醒值
						int count = searchResult.getCount() - pendTaskRemind.getCount();
						searchResult.setCount(count);
						// Updates the fetched row object, not the caller's argument.
						this.pendTaskRemindDao.updatePendTaskRemind(searchResult);
					}
					else
					{
						// 删除提醒
						this.pendTaskRemindDao.deletePendTaskRemindById(searchResult.getId());
					}
				}
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("离开减少待办提醒，无返回值");
			}
		}
		else
		{
			logger.error("减少待办提醒时，入参pendTaskRemind为空");
		}
	}
	
	/**
	 * Deletes by the fields of the given task, without the lock used by add and reduce.
	 */
	@Override
	public void deletePendTask(PendTask pendTaskRemind)
	{
		this.pendTaskRemindDao.deletePendTaskRemind(pendTaskRemind);
	}
}
