package com.zentezo.webbas.stub;

import com.zentezo.webbas.core.web.BaseController;
import com.zentezo.webbas.portal.common.entity.Staff;
import com.zentezo.webbas.portal.common.util.StaffUtil;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stand-in for the portal's sign-in, which is not part of this back end: it checks nothing and
 * signs in the staff that the request names, as StaffUtil.getLoginStaff() reads it, with the
 * taskType values as the "taskTypeList" that PendTaskController filters by.
 */
@Controller
@RequestMapping("/stub")
public class StubLoginController extends BaseController {

	@RequestMapping("/login.ajax")
	@ResponseBody
	public Map<String, Object> login(HttpSession session, @RequestParam("staffId") Long staffId,
			@RequestParam(value = "staffName", required = false) String staffName,
			@RequestParam(value = "taskType", required = false) String[] taskType) {
		Staff staff = new Staff();
		staff.setStaffId(staffId);
		staff.setStaffName(staffName);
		session.setAttribute(StaffUtil.LOGIN_STAFF, staff);
		session.setAttribute("taskTypeList", taskType == null ? null : Arrays.asList(taskType));
		return super.success(staff);
	}
}
