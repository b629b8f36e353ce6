/*
 * Holds the fields of one advertised app as a plain mutable bean: ten text values and two
 * integers, each read and written through its own getter and setter with no checks or conversion.
 * Nothing is set at construction, so every value keeps its Java default until a setter runs.
 */
package kr.com.dradelix.sdk.pan.model;

public final class AdInfo {
	/**
	 * The text fields start as null, not empty, so callers must null-check any getter before using
	 * its value.
	 */
	private String packageName, startDate, appId, appName, iconUrl,
			linkUrl, title, imageUrl, description, thumbUrl;

	/**
	 * Both integers read 0 until set, which cannot be told apart from an explicit 0.
	 */
	private int position, versionCode;

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getThumbUrl() {
		return thumbUrl;
	}

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public final int getPosition() {
		return position;
	}

	public final void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public final String getStartDate() {
		return startDate;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getAppId() {
		return appId;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}
}
