package com.example.info;

import java.io.Serializable;

/** 一张图片的记录。 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
