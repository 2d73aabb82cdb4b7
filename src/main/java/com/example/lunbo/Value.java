package com.example.lunbo;

import java.io.Serializable;

/** 商品的一条规格（规格名加规格值）。 */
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
