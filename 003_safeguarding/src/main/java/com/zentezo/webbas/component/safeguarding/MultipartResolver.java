/*
 * Parses a multipart request body with Commons FileUpload into a map from field name to an array
 * of values. Form fields give their text, decoded in the request's character encoding or in UTF-8
 * when none is set; file fields give only the uploaded file name. A parse or decoding failure is
 * logged, and the map built up to that point is returned, so callers get a partial or empty map
 * instead of an exception.
 */
package com.zentezo.webbas.component.safeguarding;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

/**
 * 解析multipart请求体，得到参数名到参数值数组的映射，文件域的值为文件名
 */
public class MultipartResolver {

	private static final Logger logger = Logger.getLogger(MultipartResolver.class);

	public static Map<String, String[]> resolveMultipart(FilterRequestWrapper request) {
		Map<String, String[]> params = new HashMap<String, String[]>();
		String encoding = request.getCharacterEncoding() != null ? request.getCharacterEncoding() : "UTF-8";
		try {
			List<FileItem> items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
			for (FileItem item : items) {
				String value = item.isFormField() ? item.getString(encoding) : item.getName();
				String[] values = params.get(item.getFieldName());
				// A repeated field name grows its array by one slot and keeps the order of
				// arrival, so two "tag" fields with values a and b give {"a", "b"}.
				if (values == null) {
					values = new String[] { value };
				} else {
					String[] more = new String[values.length + 1];
					System.arraycopy(values, 0, more, 0, values.length);
					more[values.length] = value;
					values = more;
				}
				params.put(item.getFieldName(), values);
			}
		} catch (FileUploadException e) {
			logger.error("解析multipart请求失败", e);
		} catch (UnsupportedEncodingException e) {
			logger.error("不支持的字符集" + encoding, e);
		}
		return params;
	}
}
