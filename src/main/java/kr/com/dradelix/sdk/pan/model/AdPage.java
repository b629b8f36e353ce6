/*
 * Carries one page of results as three counts plus two raw lists whose element type the code does
 * not fix.
 */
package kr.com.dradelix.sdk.pan.model;

import java.util.ArrayList;

public final class AdPage {
	private int totalCount, pageIndex, pageSize;

	/**
	 * Both lists start empty. The setters store the caller's list reference and the getters return
	 * it, so a change made through either side is seen by the other.
	 */
	private ArrayList items = new ArrayList(), pending = new ArrayList();

	public final int getPageSize() {
		return pageSize;
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public final void setPending(ArrayList pending) {
		this.pending = pending;
	}

	public final ArrayList getPending() {
		return pending;
	}

	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final int getTotalCount() {
		return totalCount;
	}

	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final ArrayList getItems() {
		return items;
	}
}
