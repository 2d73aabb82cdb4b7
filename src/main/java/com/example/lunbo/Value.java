/*
 * A serializable bean with one string field, attr, read and written through its getter and setter.
 */
package com.example.lunbo;

import java.io.Serializable;

/** 商品的一个规格值（加入购物车的行里是规格名加规格值）。 */
public class Value implements Serializable {
	private static final long serialVersionUID = 1L;

	private String attr;

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}
}
