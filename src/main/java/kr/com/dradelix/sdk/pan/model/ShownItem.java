/*
 * Records one ad that was displayed: identifying text, a shown date kept as a string, and two
 * counters. PanUtils persists only the package name, item id and shown date, so the label, image
 * URL and both counters exist only in memory.
 */
package kr.com.dradelix.sdk.pan.model;

public final class ShownItem {
	private String itemId, label, imageUrl, packageName, shownDate;
	
	/**
	 * The shown count is kept in the field named count, separate from clickCount, and both start
	 * at 0.
	 */
	private int clickCount, count;
	
	public final String getShownDate(){
		return shownDate;
	}
	
	public final void setShownCount(int count) {
		this.count = count;
	}
	
	public final void setShownDate(String shownDate){
		this.shownDate = shownDate;
	}
	
	public final int getShownCount() {
		return count;
	}
	
	public final void setClickCount(int count) {
		clickCount = count;
	}
	
	public final void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	public final String getItemId() {
		return itemId;
	}
	
	public final void setLabel(String label) {
		this.label = label;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public final int getClickCount() {
		return clickCount;
	}
	
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public final String getImageUrl() {
		return imageUrl;
	}
	
	public final String getPackageName() {
		return packageName;
	}
}
