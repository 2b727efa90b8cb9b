/*
 * Base for integration tests. It loads the application's own Spring context from
 * applicationContext.xml as a web context and gives each test a JdbcTemplate on the application's
 * data source, plus a MockMvc that sends every request through SafeGuardingFilter. Helpers sign in
 * through a stub endpoint and return the session to reuse on later requests. They also read a
 * response as UTF-8 text or as a JSON map.
 */
package com.zentezo.webbas;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zentezo.webbas.component.safeguarding.SafeGuardingFilter;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The application's own Spring context, and its URLs called through SafeGuardingFilter.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class WebbasTestBase {

	@Autowired
	protected WebApplicationContext context;

	@Autowired
	private DataSource dataSource;

	protected JdbcTemplate jdbc;

	protected MockMvc mvc;

	@Before
	public void setUpWeb() {
		// Both helpers are rebuilt before every test, so no test sees another test's MockMvc
		// state.
		jdbc = new JdbcTemplate(dataSource);
		// as under the *.ajax mapping of web.xml, the servlet path is the whole path
		mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(new SafeGuardingFilter())
				.defaultRequest(get("/").with(request -> {
					request.setServletPath(request.getRequestURI());
					// With path info cleared, a request to /csrf/createTokens.ajax is matched on
					// that whole path.
					request.setPathInfo(null);
					return request;
				})).build();
	}

	protected MockHttpSession signIn(long staffId, String... taskTypes) throws Exception {
		// The stub receives the id and a derived name, so staff 5 signs in as "staff5".
		MockHttpServletRequestBuilder login = get("/stub/login.ajax").param("staffId", String.valueOf(staffId))
				.param("staffName", "staff" + staffId);
		// taskType is sent, as repeated parameters, only when at least one type is given.
		if (taskTypes.length > 0) {
			login.param("taskType", taskTypes);
		}
		MvcResult result = mvc.perform(login).andReturn();
		// MockMvc creates mock sessions, so this cast holds. Passing the returned session to later
		// requests keeps the caller signed in.
		return (MockHttpSession) result.getRequest().getSession();
	}

	protected String body(ResultActions actions) throws Exception {
		// Decoding as UTF-8 explicitly lets Chinese messages compare as written.
		return actions.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> json(ResultActions actions) throws Exception {
		// JSON objects come back as maps and whole numbers as Integer, so assertions compare
		// against int values.
		return new ObjectMapper().readValue(body(actions), Map.class);
	}
}
