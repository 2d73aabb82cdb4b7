/*
 * Stand-in (stubs/sdk) for the xUtils HTTP library, which no registry serves: the form fields of
 * a POST, text and files, in the order they were added.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	/** 文本字段：{名字, 值} */
	public final List<String[]> texts = new ArrayList<String[]>();
	/** 文件字段 */
	public final List<String> fileNames = new ArrayList<String>();
	public final List<File> files = new ArrayList<File>();

	/** 值为null的字段不发送 */
	public void addBodyParameter(String name, String value) {
		if (value != null) {
			texts.add(new String[] { name, value });
		}
	}

	public void addBodyParameter(String name, File file) {
		if (file != null) {
			fileNames.add(name);
			files.add(file);
		}
	}
}
