/*
 * Tests BusinessLogService against the real database. Before each test, the log tables are emptied
 * and reseeded with a three-category tree and two log types with description patterns, and a
 * request is bound whose session holds staff 1, named "admin". Single and batch writes are checked
 * by reading business_log rows back. Listing, category lookups and type lookups are checked
 * against the seeded rows.
 */
package com.zentezo.webbas.businesslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.zentezo.webbas.WebbasTestBase;
import com.zentezo.webbas.businesslog.config.BusinessLogConst;
import com.zentezo.webbas.businesslog.entity.BusinessLog;
import com.zentezo.webbas.businesslog.entity.BusinessLogCategory;
import com.zentezo.webbas.businesslog.entity.BusinessLogType;
import com.zentezo.webbas.businesslog.service.BusinessLogService;
import com.zentezo.webbas.core.pagination.mybatis.pager.Page;
import com.zentezo.webbas.portal.common.entity.Staff;
import com.zentezo.webbas.portal.common.util.StaffUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class BusinessLogServiceTest extends WebbasTestBase {

	/**
	 * Its pattern needs the operator name, the business name and an extra score value passed in
	 * the map.
	 */
	private static final String LOG_TYPE = "courseEdit";

	@Autowired
	private BusinessLogService businessLogService;

	@Before
	public void setUp() {
		// All three tables are cleared, so each test sees only the rows seeded here.
		jdbc.update("DELETE FROM business_log");
		jdbc.update("DELETE FROM business_log_type");
		jdbc.update("DELETE FROM business_log_category");
		// '课程' is the root, with a null parent, and the other two categories are its children:
		// three categories in all, two of them under '课程'.
		jdbc.update("INSERT INTO business_log_category VALUES ('课程', NULL), ('课程编辑', '课程'), ('课程审核', '课程')");
		// courseEdit fills {score} from the extra map, while courseAudit needs only the operator
		// id and the business id.
		jdbc.update("INSERT INTO business_log_type VALUES (?, '课程编辑', '{operator_name} edited {business_name}, score {score}'),"
				+ " ('courseAudit', '课程审核', '{operator_id} audited {business_id}')", LOG_TYPE);
		MockHttpServletRequest request = new MockHttpServletRequest();
		Staff staff = new Staff();
		staff.setStaffId(1L);
		staff.setStaffName("admin");
		request.getSession().setAttribute(StaffUtil.LOGIN_STAFF, staff);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	private Map<String, Object> onlyRow() {
		// queryForMap throws unless there is exactly one row, so every use also checks that a
		// single row was written.
		return jdbc.queryForMap("SELECT * FROM business_log");
	}

	private int rows() {
		return jdbc.queryForObject("SELECT COUNT(*) FROM business_log", Integer.class);
	}

	/**
	 * Arguments are taken in key and value pairs: map("score", "90") gives {score=90}. An odd
	 * count throws on the last key.
	 */
	private static Map<String, String> map(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * The extra map goes under the otherField name "otherInfo", where the service finds per-entry
	 * values such as score and operator overrides.
	 */
	private static BusinessLog entry(String businessId, String businessName, Map<String, String> otherInfo) {
		BusinessLog log = new BusinessLog();
		log.setBusinessType(BusinessLogConst.BUSINESS_TYPE_SERVICE);
		log.setBusinessId(businessId);
		log.setBusinessName(businessName);
		log.setOperationResult("成功");
		log.setOtherField("otherInfo", otherInfo);
		return log;
	}

	@Test
	public void infoTakesTheSignedInStaffAndFillsThePattern() {
		// The map holds no operator, so the id, the name and the IP come from the session staff
		// and the request, and the domain is stored as 1.
		businessLogService.info(LOG_TYPE, BusinessLogConst.BUSINESS_TYPE_SERVICE, "c1", "Course A", "成功", map("score", "90"));

		Map<String, Object> row = onlyRow();
		assertEquals("1", row.get("OPERATOR_ID"));
		assertEquals("admin", row.get("OPERATOR_NAME"));
		assertEquals("127.0.0.1", row.get("CLIENT_IP"));
		assertEquals(1, row.get("OPERATION_DOMAIN"));
		assertEquals("admin edited Course A, score 90", row.get("DESCRIPTION"));
	}

	@Test
	public void infoPrefersTheOperatorInTheMap() {
		businessLogService.info(LOG_TYPE, 3, "c1", "Course A", "成功",
				map("score", "90", "operatorId", "7", "operatorName", "other", "clientIp", "127.0.0.9"), BusinessLogConst.DOMAIN_TYPE_SP);

		Map<String, Object> row = onlyRow();
		assertEquals("7", row.get("OPERATOR_ID"));
		assertEquals("127.0.0.9", row.get("CLIENT_IP"));
		assertEquals(2, row.get("OPERATION_DOMAIN"));
		assertEquals("other edited Course A, score 90", row.get("DESCRIPTION"));
	}

	@Test
	public void infoWritesNothingWithoutItsArgumentsTypeOrOperator() {
		// Each call is refused: the first for an empty business name, the next for an unknown
		// type, and the last because the request is unbound and there is no operator.
		businessLogService.info(LOG_TYPE, 3, "c1", "", "成功", null);
		businessLogService.info("unknown", 3, "c1", "Course A", "成功", null);
		RequestContextHolder.resetRequestAttributes();
		businessLogService.info(LOG_TYPE, 3, "c1", "Course A", "成功", null);

		assertEquals(0, rows());
	}

	@Test
	public void nouserInfoWritesTheSystemOperator() {
		// No session value is used here: the operator is the fixed id 888, named 系统, with IP
		// "local ip" and domain 0, so the audit pattern gives "888 audited c9".
		businessLogService.nouserInfo("courseAudit", 3, "c9", "Course A", "成功", null);

		Map<String, Object> row = onlyRow();
		assertEquals("888", row.get("OPERATOR_ID"));
		assertEquals("系统", row.get("OPERATOR_NAME"));
		assertEquals("local ip", row.get("CLIENT_IP"));
		assertEquals(0, row.get("OPERATION_DOMAIN"));
		assertEquals("888 audited c9", row.get("DESCRIPTION"));
	}

	@Test
	public void infoBatchWritesTheValidEntriesWithTheirOwnValues() {
		// The list is copied into an ArrayList because the service removes entries from it, and
		// the fixed-size list from Arrays.asList cannot shrink.
		List<BusinessLog> logs = new ArrayList<BusinessLog>(Arrays.asList(
				entry("c1", "Course A", map("score", "1")),
				entry(null, "Course B", null),
				entry("c3", "Course C", map("score", "3", "operatorName", "other"))));

		businessLogService.infoBatch(LOG_TYPE, logs);

		// The entry with a null business id was removed from the list itself, leaving two of
		// three. Each remaining entry keeps its own score and operator name.
		assertEquals(2, logs.size());
		List<String> descriptions = jdbc.queryForList("SELECT description FROM business_log ORDER BY id", String.class);
		assertEquals(Arrays.asList("admin edited Course A, score 1", "other edited Course C, score 3"), descriptions);
		assertEquals(Arrays.asList("127.0.0.1", "127.0.0.1"), jdbc.queryForList("SELECT client_ip FROM business_log", String.class));
	}

	@Test
	public void nouserInfoBatchWritesTheSystemOperator() {
		// The entry with an empty business name is dropped, so one entry is left.
		List<BusinessLog> logs = new ArrayList<BusinessLog>(Arrays.asList(entry("c1", "Course A", null), entry("c2", "", null)));

		businessLogService.nouserInfoBatch("courseAudit", logs);

		assertEquals(1, logs.size());
		Map<String, Object> row = onlyRow();
		assertEquals("系统", row.get("OPERATOR_NAME"));
		assertEquals("888 audited c1", row.get("DESCRIPTION"));
	}

	@Test
	public void batchesOfNoValidEntryWriteNothing() {
		// A batch whose only entry is invalid, and an empty list, both write no row and throw
		// nothing.
		businessLogService.infoBatch(LOG_TYPE, new ArrayList<BusinessLog>(Arrays.asList(entry(null, "Course B", null))));
		businessLogService.nouserInfoBatch(LOG_TYPE, new ArrayList<BusinessLog>());

		assertEquals(0, rows());
	}

	@Test
	public void listBusinessLogPagesNewestFirstWithTheType() throws Exception {
		// Writes three audit rows, in the order c1, c2, c3.
		for (String id : new String[] { "c1", "c2", "c3" }) {
			businessLogService.nouserInfo("courseAudit", 3, id, "Course", "成功", null);
		}
		Page<BusinessLog> page = new Page<BusinessLog>();
		page.setPageSize(2);
		// Newest first, the rows are c3, c2, c1. Size 2 on page 2 starts at offset 2, which leaves
		// only c1, while page 1 starts with c3.
		page.setPageNo(2);

		List<BusinessLog> datas = businessLogService.listBusinessLog(page).getDatas();

		assertEquals(1, datas.size());
		assertEquals("c1", datas.get(0).getBusinessId());
		// Each listed entry carries its type, with the pattern joined in.
		assertEquals("{operator_id} audited {business_id}", datas.get(0).getBusinessLogType().getPattern());
		page.setPageNo(1);
		assertEquals("c3", businessLogService.listBusinessLog(page).getDatas().get(0).getBusinessId());
		try {
			// A null page is refused with the message "查询参数不能为空".
			businessLogService.listBusinessLog(null);
			fail();
		} catch (Exception e) {
			assertEquals("查询参数不能为空", e.getMessage());
		}
	}

	@Test
	public void categoriesAndTypesAnswerFromTheTables() {
		BusinessLogCategory underCourse = new BusinessLogCategory();
		underCourse.setCategoryName("课程");
		// A category filter returns the children of '课程', and an empty filter returns all three
		// categories.
		assertEquals(2, businessLogService.listBusinessLogCategory(underCourse).size());
		assertEquals(3, businessLogService.listBusinessLogCategory(new BusinessLogCategory()).size());
		// The child names come back in the order 课程审核, then 课程编辑.
		assertEquals(Arrays.asList("课程审核", "课程编辑"), businessLogService.getBusinessLogCategoryNames("课程"));
		assertEquals("课程", businessLogService.findBusinessLogCategory("课程审核").getParentCategoryName());

		BusinessLogType auditTypes = new BusinessLogType();
		auditTypes.setCategoryName("课程审核");
		// A type filter on the category finds courseAudit, an empty filter returns both types, and
		// an unknown key gives null.
		assertEquals("courseAudit", businessLogService.listBusinessLogType(auditTypes).get(0).getType());
		assertEquals(2, businessLogService.listBusinessLogType(new BusinessLogType()).size());
		assertEquals("课程编辑", businessLogService.findBusinessLogType(LOG_TYPE).getCategoryName());
		assertNull(businessLogService.findBusinessLogType("unknown"));
	}
}
