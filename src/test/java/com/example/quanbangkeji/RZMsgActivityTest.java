package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;
import com.example.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RZMsgActivityTest extends AppTestSupport {

	@Test
	public void theDocumentsOfMyCertificationShowForAPersonAndForACompany() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		UserManager.getInstance().setMsex(RuntimeEnvironment.getApplication(), "个人");
		RZMsgActivity page = Robolectric.buildActivity(RZMsgActivity.class).setup().get();
		final HorizontalListView documents = (HorizontalListView) page.findViewById(R.id.recycle_view1);
		waitFor(() -> documents.getAdapter() != null && documents.getAdapter().getCount() == 2);
		assertEquals("个人身份信息展示:", ((TextView) page.findViewById(R.id.shenfen_type)).getText().toString());
		ListAdapter adapter = documents.getAdapter();
		assertEquals("http://www.app-server.example/upload/eng1b.jpg", ((UserInfo) adapter.getItem(0)).getIcon());
		assertEquals("http://www.app-server.example/upload/eng1f.jpg", ((UserInfo) adapter.getItem(1)).getIcon());

		// a company shows its business licences
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1102");
		UserManager.getInstance().setMsex(RuntimeEnvironment.getApplication(), "企业");
		RZMsgActivity company = Robolectric.buildActivity(RZMsgActivity.class).setup().get();
		final HorizontalListView licences = (HorizontalListView) company.findViewById(R.id.recycle_view1);
		waitFor(() -> licences.getAdapter() != null && licences.getAdapter().getCount() == 1);
		assertEquals("企业营业执照信息展示:", ((TextView) company.findViewById(R.id.shenfen_type)).getText().toString());
		assertEquals("http://www.app-server.example/upload/eng3l1.jpg", ((UserInfo) licences.getAdapter().getItem(0)).getIcon());
	}
}
