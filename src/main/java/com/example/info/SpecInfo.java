/*
 * Holds a spec name and a raw, untyped list of its values, so callers cast the elements
 * themselves.
 */
package com.example.info;

import java.util.List;

/** 商品的一种规格：规格名和它可选的值（com.example.lunbo.Value）。 */
public class SpecInfo {
	private String name;
	private List daList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getDaList() {
		return daList;
	}

	public void setDaList(List daList) {
		this.daList = daList;
	}

	@Override
	public String toString() {
		// The list is printed through its own toString.
		return "SpecInfo [name=" + name + ", daList=" + daList + "]";
	}
}
