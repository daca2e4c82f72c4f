/*
 * Holds a page number and a string cursor through plain getters and setters; the constructor
 * ignores its argument.
 */
package com.renrilin.sync.util.paging;

public final class PageState {

	private int page;
	private String cursor;
	
	public PageState(android.support.v4.a.a owner) {
		
	}
	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setCursor(String cursor) {
		this.cursor = cursor;
	}
	public String getCursor() {
		return cursor;
	}
}
