package kr.com.dradelix.sdk.lib.dialog.model;

/**
 * 이미 보여준 전면 광고 한 건 (패키지명, 아이템 아이디)
 */
public class FullPopupModel {

	/**
	 * Both fields stay null until set. The dialog sets both before it stores a model.
	 */
	String packageName;
	String id;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
