package com.zenlanor.security.databases.app;

/**
 * One row of apps_in_device: an installed package and its label.
 */
public class AppBean {

	private int appId;
	private String pkgName;
	private String appLabel;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}
}
