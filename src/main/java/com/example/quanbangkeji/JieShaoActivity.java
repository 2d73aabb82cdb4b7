/*
 * Reuses the registration agreement page; type 2 titles it 使用说明, anything else 平台介绍.
 */
package com.example.quanbangkeji;

/**
 * 平台介绍（type 2：使用说明）：同注册协议页，只换页名
 */
public class JieShaoActivity extends ZhuCeXieYiActivity {

	@Override
	protected String page() {
		return getIntent().getIntExtra("type", 1) == 2 ? "使用说明" : "平台介绍";
	}
}
