/*
 * Mutable paging state: a page size of 10 and an offset that ListProtocol advances; the
 * constructor ignores its argument.
 */
package com.renrilin.sync.util.protocol;

public final class PagingInfo {

	public int pageSize = 10;
	public int offset;

	public PagingInfo(BaseProtocol protocol) {
	}
}
