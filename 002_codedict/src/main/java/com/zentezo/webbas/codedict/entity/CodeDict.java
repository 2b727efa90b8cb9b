/*
 * A code dictionary entry: the stored value and a validity flag, added to the code type and key
 * inherited from CodeDictKey.
 */
package com.zentezo.webbas.codedict.entity;

/**
 * 代码字典：validFlag为0表示无效
 */
public class CodeDict extends CodeDictKey {

	private String value;

	private Integer validFlag;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(Integer validFlag) {
		this.validFlag = validFlag;
	}
}
