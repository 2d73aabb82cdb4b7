package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppTestSupport {

	@Before
	public void logInInHangzhou() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		UserManager.getInstance().setCityId(RuntimeEnvironment.getApplication(), "11");
		UserManager.getInstance().setLatitude(RuntimeEnvironment.getApplication(), "30.2600");
		UserManager.getInstance().setLongitude(RuntimeEnvironment.getApplication(), "120.1500");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int count(Activity activity, int id) {
		return ((ViewGroup) activity.findViewById(id)).getChildCount();
	}

	@Test
	public void aPersonsAndACompanysProfileWithComments() throws Exception {
		final MapDetailsActivity person = Robolectric.buildActivity(MapDetailsActivity.class,
				new Intent().putExtra("id", 1)).setup().get();
		final ListView comments = (ListView) person.findViewById(R.id.mapdetails_listview);
		waitFor(() -> text(person, R.id.map_details_name).equals("张工") && comments.getAdapter() != null);
		assertEquals("38岁 工龄:12 个人 已交保证金 接单数：26 4.5 (2)", text(person, R.id.map_details_age) + " "
				+ text(person, R.id.map_details_gongling) + " " + text(person, R.id.map_details_renzheng) + " "
				+ text(person, R.id.map_details_baozhengjin) + " " + text(person, R.id.map_details_jiedanshu) + " "
				+ text(person, R.id.mapdetails_bean_cb6) + " " + text(person, R.id.map_details_pingluncount));
		assertEquals(2, count(person, R.id.gerenmap_zizhizhengshu));
		assertEquals(2, comments.getAdapter().getCount());
		UserInfo newest = (UserInfo) comments.getAdapter().getItem(0);
		assertEquals("李经理 4 安装规范，收费合理。", newest.getTitle() + " " + newest.getCount() + " " + newest.getContent());
		tap(person.findViewById(R.id.map_details_chakan_pinglun));
		waitFor(() -> text(person, R.id.map_details_chakan_pinglun).equals("暂无评论"));

		final MapDetailsActivity1 company = Robolectric.buildActivity(MapDetailsActivity1.class,
				new Intent().putExtra("id", 3)).setup().get();
		waitFor(() -> text(company, R.id.qiyemap_details_name).equals("杭州恒安机电工程有限公司"));
		assertEquals("企业 公司成立时间：2009-06-18 4.8分 设备安装", text(company, R.id.qiyemap_details_renzheng) + " "
				+ text(company, R.id.qiyemap_details_baozhengjin) + " " + text(company, R.id.qiyemapdetails_bean_cb6) + " "
				+ text(company, R.id.qiyemap_details_leibie));
		assertEquals("服务区域:西湖区", text(company, R.id.qiyemap_details_quyu));
		assertEquals(1, count(company, R.id.qiyemap_yingyezhizhao));
		assertEquals(2, count(company, R.id.qiyemap_zizhizhengshu));
	}
}
