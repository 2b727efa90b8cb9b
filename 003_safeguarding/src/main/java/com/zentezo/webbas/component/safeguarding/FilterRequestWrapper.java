/*
 * Buffers the body of a multipart/form-data request in memory when the wrapper is built, so the
 * body can be read more than once: once to build a parameter map, then again by whatever runs
 * after the filter. For other content types nothing is read, and the stream and parameters come
 * straight from the wrapped request.
 */
package com.zentezo.webbas.component.safeguarding;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.log4j.Logger;

public class FilterRequestWrapper extends HttpServletRequestWrapper {
	private static Logger log = Logger.getLogger(FilterRequestWrapper.class);
	/**
	 * Holds the buffered multipart body; it stays empty for any other content type.
	 */
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
	@SuppressWarnings("deprecation")
	public FilterRequestWrapper(HttpServletRequest request) {
		super(request);
		if (!isMultiPart()) return;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(request.getInputStream());
			if (bis != null) {
				byte [] bufferByte = new byte[1024];
				int n = 0;
				while((n = bis.read(bufferByte)) != -1){
					baos.write(bufferByte, 0 , n);         
				}
			}			
		} catch (IOException ex){
			log.error("Error reading the request payload",ex);
            throw new RuntimeException("Error reading the request payload", ex);
        } finally{
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // buffered bytes later.
            if (baos != null)
				try {
					baos.close();
				} catch (IOException e) {
				}
        	if (bis != null)
				try {
					bis.close();
				} catch (IOException e) {
				}
        }			
	}

	public Map<String, String[]> getMyParameterMap() {		
		if (isMultiPart()) {
			// The wrapper passes itself, so any body read through it comes from the buffered copy.
			return MultipartResolver.resolveMultipart(this);
		}
		return super.getParameterMap();
	}
	
	public ServletInputStream getInputStream() throws IOException {
		if (isMultiPart()) {
			// Each call builds a fresh stream over the buffered bytes, so every reader sees the
			// whole body from its first byte.
			final ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());			
			return new ServletInputStream() {
				public int read() throws IOException {
					return bais.read();
				}
			};
		} else {
			return super.getInputStream();
		}
	}	

	private boolean isMultiPart() {
        String contentType = super.getRequest().getContentType();
        // The prefix test is case-sensitive, and anything after the type, such as a boundary
        // parameter, does not affect it.
        return (contentType != null && contentType.startsWith("multipart/form-data"));
    }
}
