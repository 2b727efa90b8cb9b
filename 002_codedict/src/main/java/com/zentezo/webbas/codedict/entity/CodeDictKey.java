/*
 * Identifies a code dictionary entry by its code type together with a key within that type.
 */
package com.zentezo.webbas.codedict.entity;

/**
 * 代码字典主键
 */
public class CodeDictKey {

	private String codeType;

	private String key;

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
