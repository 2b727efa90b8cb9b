/*
 * Tests pending-task reminders for signed-in staff. It covers listing and fetching items, deleting
 * them behind a one-time token, the service's counter arithmetic, the configuration, and the
 * Quartz reminder trigger. setUp reloads the resource, staff_operation and pend_task_remind tables
 * before every test. This gives two staff different operations and creates five audit reminders,
 * two of which share the name noticeRead. The endpoint tests sign in through signIn and read the
 * JSON answers, while the counter tests call the service directly.
 */
package com.zentezo.webbas.portal.pendtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.zentezo.webbas.WebbasTestBase;
import com.zentezo.webbas.portal.common.entity.PendTask;
import com.zentezo.webbas.portal.pendtask.config.PendTaskConfig;
import com.zentezo.webbas.portal.pendtask.config.PendTaskDeployConfig;
import com.zentezo.webbas.portal.pendtask.service.IPendTaskService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

public class PendTaskTest extends WebbasTestBase {

	@Autowired
	private IPendTaskService pendTaskService;

	@Autowired
	private Scheduler scheduler;

	@Before
	public void setUp() {
		jdbc.update("DELETE FROM resource");
		jdbc.update("DELETE FROM staff_operation");
		jdbc.update("DELETE FROM pend_task_remind");
		// staff_operation then grants staff 1 operations on resources 1, 2 and 3, and staff 2 only
		// on resource 2.
		jdbc.update("INSERT INTO resource VALUES (1, 'course', '/course/audit.do'), (2, 'examManage', '/exam/audit.do'),"
				+ " (3, 'notice', '/notice/list.do'), (4, 'report', '/report/fill.do')");
		jdbc.update("INSERT INTO staff_operation VALUES (1, 1, 'view'), (1, 2, 'approve'), (1, 3, 'view'), (2, 2, 'view')");
		// noticeRead appears twice with different titles, and both rows are listed separately.
		// reportFill starts at count 0.
		jdbc.update("INSERT INTO pend_task_remind (category, name, title, count) VALUES ('audit', 'courseAudit', '课程', 3),"
				+ " ('audit', 'examAudit', '考试', 2), ('audit', 'noticeRead', '公告1', 1), ('audit', 'noticeRead', '公告2', 4),"
				+ " ('audit', 'reportFill', '报表', 0)");
	}

	private static PendTask remind(String name, int count) {
		PendTask pendTask = new PendTask();
		pendTask.setCategory("audit");
		pendTask.setName(name);
		pendTask.setCount(count);
		return pendTask;
	}

	/**
	 * Lists category audit for the session with the given number. It also asserts the category
	 * title, so every caller checks it.
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(MockHttpSession session, String number) throws Exception {
		Map<String, Object> result = json(mvc.perform(get("/pendTask/list.ajax").param("category", "audit").param("number", number).session(session)));
		Map<String, Object> data = (Map<String, Object>) result.get("data");
		assertEquals("待审核事项", data.get("categoryTitle"));
		return (List<Map<String, Object>>) data.get("pendTaskList");
	}

	/**
	 * Collects one field from each item in order, so a whole list can be compared in a single
	 * assertion.
	 */
	private static List<Object> field(List<Map<String, Object>> pendTasks, String name) {
		List<Object> values = new ArrayList<Object>();
		for (Map<String, Object> pendTask : pendTasks) {
			values.add(pendTask.get(name));
		}
		return values;
	}

	@Test
	public void listNeedsASignedInStaff() throws Exception {
		// With no staff in the session, the call answers success false with a message rather than
		// an error status.
		Map<String, Object> result = json(mvc.perform(get("/pendTask/list.ajax").param("category", "audit")));
		assertEquals(false, result.get("success"));
		assertEquals("登录用户不存在", result.get("message"));
	}

	@Test
	public void listGivesTheItemsThatTheStaffMaySee() throws Exception {
		List<Map<String, Object>> pendTasks = list(signIn(1), "10");
		// Staff 1 gets every reminder in table order, each with its stored count.
		assertEquals(Arrays.asList("courseAudit", "examAudit", "noticeRead", "noticeRead", "reportFill"), field(pendTasks, "name"));
		assertEquals(Arrays.asList(3, 2, 1, 4, 0), field(pendTasks, "count"));
		// right is true for the first four items and false only for reportFill.
		assertEquals(Arrays.asList(true, true, true, true, false), field(pendTasks, "right"));

		// Staff 2 gets only reportFill, and signing staff 1 in with task type course drops
		// examAudit from the list.
		assertEquals(Arrays.asList("reportFill"), field(list(signIn(2), "10"), "name"));
		assertEquals(Arrays.asList("courseAudit", "noticeRead", "noticeRead", "reportFill"), field(list(signIn(1, "course"), "10"), "name"));
	}

	@Test
	public void listOfAThousandTakesTheThreadPool() throws Exception {
		// A number of 1000 must give the same five items, in the same order, as a number of 10.
		assertEquals(Arrays.asList("courseAudit", "examAudit", "noticeRead", "noticeRead", "reportFill"), field(list(signIn(1), "1000"), "name"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void getPendTaskGivesAnItemThatTheStaffMaySee() throws Exception {
		Map<String, Object> data = (Map<String, Object>) json(mvc.perform(get("/pendTask/getPendTask.ajax")
				.param("category", "audit").param("name", "examAudit").session(signIn(1)))).get("data");
		// data holds the signed-in staff plus a single item under pendTaskList. Staff 2 asking for
		// courseAudit gets null there.
		assertEquals(1, ((Map<String, Object>) data.get("staff")).get("staffId"));
		assertEquals(2, ((Map<String, Object>) data.get("pendTaskList")).get("count"));
		assertEquals(true, ((Map<String, Object>) data.get("pendTaskList")).get("right"));

		data = (Map<String, Object>) json(mvc.perform(get("/pendTask/getPendTask.ajax")
				.param("category", "audit").param("name", "courseAudit").session(signIn(2)))).get("data");
		assertNull(data.get("pendTaskList"));
	}

	@Test
	public void deletePendTaskDeletesTheMatchingRows() throws Exception {
		MockHttpSession session = signIn(1);
		String[] tokens = ((String) json(mvc.perform(get("/csrf/createTokens.ajax").session(session))).get("data")).split(",");

		// Both noticeRead rows are removed, leaving 3 of the 5 rows.
		Map<String, Object> result = json(mvc.perform(get("/pendTask/deletePendTask.ajax").param("category", "audit")
				.param("name", "noticeRead").param("token", tokens[0]).session(session)));
		assertEquals(true, result.get("success"));
		assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM pend_task_remind", Integer.class).intValue());

		// A fresh token is used here because each token is spent by one call. An empty category is
		// refused with a message instead of deleting anything.
		result = json(mvc.perform(get("/pendTask/deletePendTask.ajax").param("category", "").param("token", tokens[1]).session(session)));
		assertEquals("删除待办必须指定参数", result.get("message"));
	}

	@Test
	public void remindCountsGrowShrinkAndEnd() {
		// addRemind adds to an existing row: 2 then 3 gives 5.
		pendTaskService.addRemind(remind("newTask", 2));
		pendTaskService.addRemind(remind("newTask", 3));
		assertEquals(Integer.valueOf(5), pendTaskService.findPendTaskRemind(remind("newTask", 0)).getCount());

		// With a cap, the count is clamped: 5 + 4 = 9 becomes 6, and a new row asked to start at 9
		// also becomes 6.
		pendTaskService.addRemind(remind("newTask", 4), 6);
		assertEquals(Integer.valueOf(6), pendTaskService.findPendTaskRemind(remind("newTask", 0)).getCount());
		pendTaskService.addRemind(remind("cappedTask", 9), 6);
		assertEquals(Integer.valueOf(6), pendTaskService.findPendTaskRemind(remind("cappedTask", 0)).getCount());

		// reduceRemind subtracts: 6 - 2 = 4. Bringing the count down to 0 removes the row, so the
		// lookup then gives null.
		pendTaskService.reduceRemind(remind("newTask", 2));
		assertEquals(Integer.valueOf(4), pendTaskService.findPendTaskRemind(remind("newTask", 0)).getCount());
		pendTaskService.reduceRemind(remind("newTask", 4));
		assertNull(pendTaskService.findPendTaskRemind(remind("newTask", 0)));

		// Deleting by name alone, with no category set, still removes the row.
		PendTask cappedTask = new PendTask();
		cappedTask.setName("cappedTask");
		pendTaskService.deletePendTask(cappedTask);
		assertNull(pendTaskService.findPendTaskRemind(remind("cappedTask", 0)));
	}

	@Test
	public void configAnswersFromPendtaskXml() {
		assertEquals("待审核事项", PendTaskConfig.getInstance().getCategoryList().get(0).getTitle());
		assertEquals("webbas", PendTaskDeployConfig.getInstance().getSystemName());
		// The list pool size is configured as 4.
		assertEquals(4, PendTaskDeployConfig.getInstance().getListThreadPoolSize());
	}

	@Test
	public void reminderJobRunsOnTheConfiguredCron() throws Exception {
		// The reminder trigger fires every five minutes and runs PendTaskQuartzJob.
		CronTrigger trigger = (CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("pendTaskRemindTrigger"));
		assertEquals("0 0/5 * * * ?", trigger.getCronExpression());
		assertEquals(PendTaskQuartzJob.class, scheduler.getJobDetail(trigger.getJobKey()).getJobClass());
	}
}
