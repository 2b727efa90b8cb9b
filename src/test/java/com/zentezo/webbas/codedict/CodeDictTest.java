/*
 * Exercises the code dictionary through its HTTP endpoints, its service and its in-memory context,
 * all against the same four rows that setUp reloads before every test. Types A and B each have one
 * valid entry (flag 1) and one invalid entry (flag 0). The context is refreshed after each reload,
 * so its cached lookups match the table. Rows inserted later stay invisible to the context until
 * refresh is called again, which contextLooksUpAndRefreshes relies on.
 */
package com.zentezo.webbas.codedict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.zentezo.webbas.WebbasTestBase;
import com.zentezo.webbas.codedict.entity.CodeDict;
import com.zentezo.webbas.codedict.entity.CodeDictKey;
import com.zentezo.webbas.codedict.service.CodeDictService;
import com.zentezo.webbas.core.pagination.mybatis.pager.Page;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.ResultActions;

public class CodeDictTest extends WebbasTestBase {

	@Autowired
	private CodeDictService codeDictService;

	@Before
	public void setUp() {
		jdbc.update("DELETE FROM code_dict");
		jdbc.update("INSERT INTO code_dict VALUES ('A', '1', '甲', 1), ('A', '2', '乙', 0), ('B', '1', 'b1', 1), ('B', '2', 'b2', 0)");
		// Without this refresh the context would still hold whatever an earlier test left there,
		// such as the A/3 row that contextLooksUpAndRefreshes inserts.
		CodeDictContext.getContext().refresh();
	}

	/**
	 * Sets all four columns. For update and saveAndUpdate, the type and key together pick the row
	 * that is changed.
	 */
	private static CodeDict dict(String codeType, String key, String value, int validFlag) {
		CodeDict dict = new CodeDict();
		dict.setCodeType(codeType);
		dict.setKey(key);
		dict.setValue(value);
		dict.setValidFlag(validFlag);
		return dict;
	}

	@Test
	public void queryGivesTheValidEntriesOfTheType() throws Exception {
		// Type A has two rows, but only the one with flag 1 comes back, so the list holds a single
		// entry.
		Map<String, Object> result = json(mvc.perform(get("/codeDict/query.ajax").param("codeType", "A")));
		assertEquals(true, result.get("success"));
		List<?> data = (List<?>) result.get("data");
		assertEquals(1, data.size());
		assertEquals("甲", ((Map<?, ?>) data.get(0)).get("value"));

		// An unknown type still answers success with an empty list, while leaving out codeType
		// entirely answers success with no data at all.
		assertEquals(0, ((List<?>) json(mvc.perform(get("/codeDict/query.ajax").param("codeType", "Z"))).get("data")).size());
		result = json(mvc.perform(get("/codeDict/query.ajax")));
		assertEquals(true, result.get("success"));
		assertNull(result.get("data"));
	}

	@Test
	public void queryScriptDefinesTheNamedVariable() throws Exception {
		// Two comma-separated types give one object keyed by type. That JSON is wrapped in a var
		// assignment named by rtnName and served as JavaScript.
		ResultActions actions = mvc.perform(get("/codeDict/queryScript.ajax").param("codeType", "A,B").param("rtnName", "dict"));
		assertEquals("application/javascript;charset=UTF-8", actions.andReturn().getResponse().getContentType());
		String script = body(actions);
		assertTrue(script, script.startsWith("var dict = {"));
		// The expected field order is alphabetical, and only A's valid entry appears.
		assertTrue(script, script.contains("\"A\":[{\"codeType\":\"A\",\"key\":\"1\",\"validFlag\":1,\"value\":\"甲\"}]"));
		assertTrue(script, script.contains("\"B\":[{\"codeType\":\"B\",\"key\":\"1\""));

		// A rtnName that is not a plain name is not used as given, and the variable falls back to
		// CodeDict.
		script = body(mvc.perform(get("/codeDict/queryScript.ajax").param("codeType", "A").param("rtnName", "x=1;y")));
		assertTrue(script, script.startsWith("var CodeDict = {\"A\":"));
	}

	@Test
	public void serviceActsOnTheTable() {
		codeDictService.insert(dict("C", "1", "c1", 1));
		CodeDictKey key = new CodeDictKey();
		key.setCodeType("C");
		key.setKey("1");
		assertEquals("c1", codeDictService.get(key).getValue());

		// update rewrites the row with the same type and key. saveAndUpdate on an existing key
		// changes that row again rather than adding another.
		codeDictService.update(dict("C", "1", "c1'", 0));
		assertEquals(Integer.valueOf(0), codeDictService.get(key).getValidFlag());
		codeDictService.saveAndUpdate(dict("C", "1", "c1''", 1));
		assertEquals("c1''", codeDictService.get(key).getValue());

		CodeDict typeA = new CodeDict();
		typeA.setCodeType("A");
		// The probe matches on its set fields, and invalid rows are counted as well: A gives 2,
		// and an empty probe lists all 5 rows (the 4 seeded rows plus C/1).
		assertEquals(2, codeDictService.count(typeA));
		assertEquals(5, codeDictService.list(new CodeDict()).size());
		Page<CodeDict> page = new Page<CodeDict>();
		page.setPageNo(2);
		page.setPageSize(2);
		// With page size 2, page 2 holds rows 3 and 4, and the test expects its first row to be of
		// type B.
		assertEquals("B", codeDictService.pageQuery(page).getDatas().get(0).getCodeType());

		// delete returns the number of rows removed: 1 the first time, 0 once the row is gone.
		assertEquals(1, codeDictService.delete(key));
		assertEquals(0, codeDictService.delete(key));
		assertNull(codeDictService.get(key));
	}

	@Test
	public void contextLooksUpAndRefreshes() {
		CodeDictContext context = CodeDictContext.getContext();
		assertEquals("乙", context.getValue("A", "2"));
		// A key that does not exist gives the empty string, not null.
		assertEquals("", context.getValue("A", "9"));
		assertEquals(2, context.getCodeDicts("B").size());

		codeDictService.insert(dict("A", "3", "丙", 1));
		// The insert reaches only the table, so the cached context still answers empty until
		// refresh.
		assertEquals("", context.getValue("A", "3"));
		context.refresh();
		assertEquals("丙", context.getValue("A", "3"));
		// A/2 (flag 0) is left out, and the valid keys come back in key order, 1 then 3.
		assertEquals(Arrays.asList("1", "3"), Arrays.asList(context.getValidCodeDicts("A").get(0).getKey(), context.getValidCodeDicts("A").get(1).getKey()));
	}
}
