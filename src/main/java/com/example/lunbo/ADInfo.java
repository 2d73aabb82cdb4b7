/*
 * Plain holder for one carousel slide, filled through setters. CycleViewPager passes it back to
 * the click listener for the tapped slide.
 */
package com.example.lunbo;

/**
 * 轮播图的一张：图片地址，以及首页广告点开后要去的目标（targetid、targettype、跳转地址）。
 */
public class ADInfo {
	private String url;
	private int targetid;
	private int targettype;
	// 跳转地址(jumpurl)
	private String type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTargetid(int targetid) {
		this.targetid = targetid;
	}

	public void setTargettype(int targettype) {
		this.targettype = targettype;
	}

	public void setType(String type) {
		this.type = type;
	}
}
