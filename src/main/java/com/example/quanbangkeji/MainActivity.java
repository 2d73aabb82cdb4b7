package com.example.quanbangkeji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.example.base.BaseActivity;
import com.example.fragment.FindFragment;

/**
 * 主界面：底部的首页、商城、消息、发现、我的五个页签，切换时显示或隐藏各自的Fragment
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup group_main;
	private Fragment[] fragments = new Fragment[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		group_main = (RadioGroup) findViewById(R.id.group_main);
		group_main.setOnCheckedChangeListener(this);
		group_main.check(R.id.rb_shouye);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			if (fragments[index] != null) {
				transaction.add(R.id.main_fram, fragments[index]);
			}
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
	}

	/**
	 * 页签的Fragment，按底部的顺序：首页、商城、消息、发现、我的
	 */
	private Fragment newTab(int index) {
		switch (index) {
		case 3:
			return new FindFragment();
		default:
			return null;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
