/*
 * Returns the page key that the inherited JieShaoActivity reads through page().
 */
package com.example.quanbangkeji;

/**
 * 关于我们：用WebView显示后台的关于我们页
 */
public class AboutActivity extends JieShaoActivity {

	@Override
	protected String page() {
		return "关于我们";
	}
}
