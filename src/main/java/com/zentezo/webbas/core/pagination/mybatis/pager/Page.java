/*
 * Paging parameters and result rows, defaulting to the first page of 10 rows.
 */
package com.zentezo.webbas.core.pagination.mybatis.pager;

import java.util.List;

/**
 * 分页查询参数与结果：页码从1开始，映射文件按getOffset()和pageSize取一页
 */
public class Page<T> {

	private int pageNo = 1;

	private int pageSize = 10;

	private List<T> datas;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 当前页第一行的偏移量
	 */
	public int getOffset() {
		// Page 2 with size 2 gives offset 2, the third row, and page 1 gives 0. Nothing checks the
		// values, so a page below 1 gives a negative offset.
		return (pageNo - 1) * pageSize;
	}

	public List<T> getDatas() {
		return datas;
	}

	public void setDatas(List<T> datas) {
		this.datas = datas;
	}
}
