/*
 * Sends requests through the filter chain to the code dictionary query and checks which ones get
 * through. A passing request reaches the controller, gets the JSON success answer and carries an
 * X-Frame-Options header of SAMEORIGIN. A blocked request gets a page containing ERROR_PAGE and
 * never reaches the controller. The last test covers a URL that also needs a one-time token issued
 * to the session.
 */
package com.zentezo.webbas.component.safeguarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.zentezo.webbas.WebbasTestBase;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class SafeGuardingFilterTest extends WebbasTestBase {

	private static final String ERROR_PAGE = "Your website was actacked!";

	/**
	 * Builds a multipart body by hand with boundary XB: one text field plus one small file part.
	 * This lets the checks cover field values as well as file names.
	 */
	private static MockHttpServletRequestBuilder multipart(String fieldName, String value, String fileName) {
		String body = "--XB\r\nContent-Disposition: form-data; name=\"" + fieldName + "\"\r\n\r\n" + value + "\r\n"
				+ "--XB\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nhello\r\n--XB--\r\n";
		return post("/codeDict/query.ajax").contentType("multipart/form-data; boundary=XB")
				.content(body.getBytes(StandardCharsets.UTF_8));
	}

	private void assertPasses(MockHttpServletRequestBuilder request) throws Exception {
		ResultActions actions = mvc.perform(request);
		// The header is checked only on the passing path.
		assertEquals("SAMEORIGIN", actions.andReturn().getResponse().getHeader("X-Frame-Options"));
		assertEquals(true, json(actions).get("success"));
	}

	private void assertBlocked(MockHttpServletRequestBuilder request) throws Exception {
		String body = body(mvc.perform(request));
		assertTrue(body, body.contains(ERROR_PAGE));
		// The absence of "success" shows the controller never ran.
		assertTrue(body, !body.contains("success"));
	}

	@Test
	public void cleanRequestsPassWithFrameOptions() throws Exception {
		// Non-ASCII text, dates, numeric character references for ordinary characters and an http
		// Referer must all pass.
		assertPasses(get("/codeDict/query.ajax").param("codeType", "课程").param("n", "42").param("d", "2026-12-17")
				.param("money", "&#36;5 &#x5c;").header("Referer", "http://localhost:8080/index.html"));
		assertPasses(multipart("codeType", "中文 2026-12-17", "a.txt"));
	}

	@Test
	public void attacksGetTheErrorPage() throws Exception {
		assertBlocked(get("/codeDict/query.ajax").param("codeType", "<script>alert(1)</script>"));
		// Blocked even though one letter of the scheme name is written as a character reference.
		assertBlocked(get("/codeDict/query.ajax").param("codeType", "jav&#x61;script:alert(1)"));
		assertBlocked(get("/codeDict/query.ajax").param("codeType", "' or '1'='1"));
		// Parameter names and the Referer header are checked too, not only parameter values.
		assertBlocked(get("/codeDict/query.ajax").param("a<b", "1"));
		assertBlocked(get("/codeDict/query.ajax").header("Referer", "javascript:alert(1)"));
		assertBlocked(multipart("codeType", "<img src=x onerror=alert(1)>", "a.txt"));
		// A file name in a multipart part is checked as well.
		assertBlocked(multipart("codeType", "A", "<script>.txt"));
	}

	@Test
	public void protectedUrlPassesOncePerToken() throws Exception {
		MockHttpSession session = signIn(1);
		String tokens = (String) json(mvc.perform(get("/csrf/createTokens.ajax").session(session))).get("data");
		// A single call hands out ten comma-separated tokens.
		assertEquals(10, tokens.split(",").length);
		String token = tokens.split(",")[0];

		// The first use of a token succeeds. Reusing it, or sending no token, yields an empty body
		// instead of the JSON answer.
		assertEquals(true, json(mvc.perform(delete(session).param("token", token))).get("success"));
		assertEquals("", body(mvc.perform(delete(session).param("token", token))));
		assertEquals("", body(mvc.perform(delete(session))));
		// The query URL needs no token, even within the same session.
		assertEquals(true, json(mvc.perform(get("/codeDict/query.ajax").session(session))).get("success"));
	}

	/**
	 * The name matches no reminder row, so these calls change no data and only the token check
	 * decides the outcome.
	 */
	private static MockHttpServletRequestBuilder delete(MockHttpSession session) {
		return get("/pendTask/deletePendTask.ajax").param("name", "none").session(session);
	}
}
