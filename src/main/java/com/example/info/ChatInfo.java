/*
 * Serializable holder for one chat message: text, avatar, a time in milliseconds and a side flag.
 * The fixed serialVersionUID keeps serialized forms readable while the fields stay the same.
 */
package com.example.info;

import java.io.Serializable;

/** 一条聊天记录（ChatAdapter 用）。 */
public class ChatInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;// 内容
	private String icon;// 头像
	private long time;// 时间，毫秒
	private int type;// 1 对方，2 自己

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
