/*
 * Serializable holder for an image's icon path, id, name and title, plus an optional in-memory
 * Bitmap.
 */
package com.example.info;

import android.graphics.Bitmap;

import java.io.Serializable;

/** 一张图片的记录。 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** 本地的图片，不随对象序列化 */
	private transient Bitmap imageView;

	public Bitmap getImageView() {
		return imageView;
	}

	/**
	 * The Bitmap is transient, so it is not written when the object is serialized, and a
	 * deserialized copy returns null here until it is set again.
	 */
	public void setImageView(Bitmap imageView) {
		this.imageView = imageView;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
