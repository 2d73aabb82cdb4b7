/*
 * Serializable holder for one ordered item. Count and price are kept as the strings received, and
 * the spec list is kept non-null.
 */
package com.example.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 订单里的一件商品：名字、单价、数量、图片和所选规格。 */
public class DingdanInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/** 规格，没有规格时是空表（从不为null） */
	private List<Value1> daValues = new ArrayList<Value1>();

	public List<Value1> getDaValues() {
		return daValues;
	}

	public void setDaValues(List<Value1> daValues) {
		// Passing null stores a fresh empty list instead, so callers can loop over getDaValues
		// without a null check.
		this.daValues = daValues == null ? new ArrayList<Value1>() : daValues;
	}

	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
