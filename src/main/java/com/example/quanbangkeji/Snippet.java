/*
 * Declares an empty main entry point that does nothing.
 */
package com.example.quanbangkeji;

public class Snippet {
	public static void main(String[] args) {
	}
}
