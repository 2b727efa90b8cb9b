/*
 * Serves code dictionary data over HTTP from the cached CodeDictContext instead of the database.
 * query returns the valid rows of one codeType inside the BaseController success or fail envelope.
 * queryScript writes a JavaScript snippet that assigns a JSON object, mapping each requested
 * codeType to its valid rows, to a variable named by rtnName.
 */
package com.zentezo.webbas.codedict.web.controller;

import com.zentezo.webbas.codedict.CodeDictContext;
import com.zentezo.webbas.codedict.entity.CodeDict;
import com.zentezo.webbas.codedict.service.CodeDictService;
import com.zentezo.webbas.core.web.BaseController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/codeDict")
public class CodeDictController extends BaseController {
    private static final Logger logger = LoggerFactory.getLogger(CodeDictController.class);
    @Autowired
    @Qualifier("codeDictService")
    private CodeDictService codeDictService;
    
    @RequestMapping("/query.ajax")
    @ResponseBody
    public Map<String, Object> query(String codeType) {
        List<CodeDict> list = new ArrayList<CodeDict>();
        try {
        	// A blank codeType yields null inside the success envelope, while an unknown one
        	// yields an empty list.
        	list = CodeDictContext.getContext().getValidCodeDicts(codeType);
        }
        catch (Exception e) {
            logger.error("查询列表出错", e);
            return super.fail("查询列表发生系统错误");
        }
        return super.success(list);
    }
    
    @RequestMapping("/queryScript.ajax")
    public void queryScript(HttpServletRequest request, HttpServletResponse response, String codeType, String rtnName) throws IOException {
    	Map<String, List<CodeDict>> map = new HashMap<String, List<CodeDict>>();
        // 变量名只允许合法的JS标识符，防止脚本注入
        if (isEmpty(rtnName) || !rtnName.matches("[A-Za-z_$][A-Za-z0-9_$]*")) {
            rtnName = "CodeDict";
        }

        try {
            if (isNotEmpty(codeType)) {
                // For example, "sex,status" gives the keys "sex" and "status". A repeated type
                // simply writes the same key again, and an empty segment such as in "a,,b" maps ""
                // to null.
                String[] codeTypes = codeType.split(",");
                for (String c: codeTypes) {
                    map.put(c, CodeDictContext.getContext().getValidCodeDicts(c));
                }
            }
            // With codeType "sex" and no valid rtnName, the output has the form var CodeDict =
            // {"sex":[...]}.
            super.outputJS(request, response, "var " + rtnName + " = " + JSONObject.fromObject(map).toString());
        }
        catch (Exception e) {
            logger.error("获取记录出错", e);
            // On failure the same statement is written with whatever the map held so far, so the
            // page still gets a defined variable, possibly with fewer types.
            super.outputJS(request, response, "var " + rtnName + " = " + JSONObject.fromObject(map).toString());
        }
    }

}
