/*
 * Immutable holder for one display name, given once in the constructor.
 */
package com.example.info;

/** 城市选择列表的一行：城市名，或一个字母的分组标题。 */
public class Person {
	private String name;

	public Person(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
