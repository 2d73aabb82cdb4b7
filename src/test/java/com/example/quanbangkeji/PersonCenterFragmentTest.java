/*
 * Drives the 我的 tab of MainActivity for account 1001 with setAliPayNo "2". External storage is
 * mounted and the gallery provider is registered so the camera path can work. openTab opens the
 * tab and waits for the profile name, and the setSelect value stored before it decides the role
 * under test. The first test edits the nickname and real name through NiChengActivity, then takes,
 * crops and uploads an avatar and checks that backend and tab agree. The second checks which
 * services screen each stored role opens, and the third seeds one review and checks the stars and
 * the row text.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.UserManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest extends AppTestSupport {

	@Before
	public void logInAsTheCertifiedEngineer() {
		// as LoginActivity stores account 1001 (certification status "2")
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		UserManager.getInstance().setAliPayNo(RuntimeEnvironment.getApplication(), "2");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(RenZhengActivityTest.Gallery.class, "media");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** MainActivity on its 我的 tab once the profile has loaded. */
	static MainActivity openTab() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_wode).performClick();
		// The name view may not exist until the tab's fragment is created, so the null check comes
		// first. A non-empty name means the profile has arrived.
		waitFor(() -> main.findViewById(R.id.center_name) != null && text(main, R.id.center_name).length() > 0);
		return main;
	}

	@Test
	public void theTabShowsTheAccountAndANewNicknameAndAvatarAfterTheFlushReload() throws Exception {
		UserManager.getInstance().setSelect(RuntimeEnvironment.getApplication(), "person");
		final MainActivity main = openTab();
		assertEquals("张工", text(main, R.id.center_name));
		assertEquals("个人", text(main, R.id.center_geren));
		assertEquals("已缴纳保证金", text(main, R.id.center_baoxian));
		assertEquals(View.VISIBLE, main.findViewById(R.id.center_baoxian).getVisibility());

		tap(main.findViewById(R.id.center_touxiang1));
		ActivityController<PersonZiLiaoActivity> ziliao = FaTieActivityTest.startedController(PersonZiLiaoActivity.class);
		// The role label reaches the profile screen as the "jiaona" extra.
		assertEquals("个人", ziliao.get().getIntent().getStringExtra("jiaona"));
		TextView nickname = (TextView) ziliao.get().findViewById(R.id.text_nicheng);
		assertEquals("张工", nickname.getText().toString());

		tap(nickname);
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The edit screen is built by hand from the started intent, so its result can be handed
		// back to the profile screen.
		final NiChengActivity niCheng = Robolectric.buildActivity(NiChengActivity.class, edit).setup().get();
		((EditText) niCheng.findViewById(R.id.nicheng_edit1)).setText("张工程师");
		tap(niCheng.findViewById(R.id.right_titltbar));
		waitFor(niCheng::isFinishing);
		// Returning the nickname result updates the profile's label straight away.
		shadowOf(ziliao.get()).receiveResult(edit, shadowOf(niCheng).getResultCode(), shadowOf(niCheng).getResultIntent());
		assertEquals("张工程师", nickname.getText().toString());

		// the real name through the same screen: stored as the real name, the nickname kept
		tap(ziliao.get().findViewById(R.id.text_name));
		Intent nameEdit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final NiChengActivity realName = Robolectric.buildActivity(NiChengActivity.class, nameEdit).setup().get();
		((EditText) realName.findViewById(R.id.nicheng_edit1)).setText("张建国");
		tap(realName.findViewById(R.id.right_titltbar));
		waitFor(realName::isFinishing);
		// The real name is stored apart from the nickname, which keeps the earlier edit.
		assertEquals("张建国", UserManager.getInstance().getReilly(main));
		assertEquals("张工程师", UserManager.getInstance().getNickName(main));

		// the avatar from the camera, cropped, then uploaded
		tap(ziliao.get().findViewById(R.id.center_touxiang2));
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangji1).performClick();
		Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		byte[] photo = Files.readAllBytes(Paths.get("stubs/backend/placeholder.png"));
		// Writes the placeholder image to the file the capture intent asked for, then reports
		// RESULT_OK for the capture.
		Files.write(Paths.get(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo);
		shadowOf(ziliao.get()).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A successful capture is followed by a crop request.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answers with a 48x48 bitmap in the "data" extra.
		shadowOf(ziliao.get()).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));

		final JSONObject account = backend.data.getJSONArray("accounts").getJSONObject(0);
		// Waits until the backend's face URL and the locally stored head URL both hold the same
		// uploaded path.
		waitFor(() -> account.optString("face").contains("/upload/")
				&& account.optString("face").equals(UserManager.getInstance().getHeadUrl(main)));
		String face = account.getString("face");
		// the 48x48 crop is uploaded, not the 64x64 photo taken
		byte[] uploaded = backend.uploads.get(face.substring(face.indexOf("/upload/")));
		assertEquals(48, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
		// The account keeps the edited nickname, and the tab shows it after the reload.
		assertEquals("张工程师", account.getString("nickname"));
		assertEquals("张工程师", text(main, R.id.center_name));
	}

	@Test
	public void myServicesOpenTheScreenOfTheStoredRole() throws Exception {
		UserManager.getInstance().setSelect(RuntimeEnvironment.getApplication(), "user");
		MainActivity main = openTab();
		// The role is read when the button is tapped: "user" opens SerYeWuActivity, and after
		// switching to "person" the same button opens YeWuActivity without rebuilding the screen.
		tap(main.findViewById(R.id.linear_service));
		started(SerYeWuActivity.class);
		UserManager.getInstance().setSelect(RuntimeEnvironment.getApplication(), "person");
		tap(main.findViewById(R.id.linear_service));
		started(YeWuActivity.class);
	}

	@Test
	public void aWholeScoreOf1ShowsOneStarInMyReviews() throws Exception {
		UserManager.getInstance().setSelect(RuntimeEnvironment.getApplication(), "user");
		// Replaces the service comments with a single review with ascore 1, sscore 3 and oscore 5.
		backend.data.put("servicecomments", new JSONArray().put(new JSONObject().put("id", 1).put("engineerid", "1")
				.put("memberid", "1002").put("score", "3").put("ascore", "1").put("sscore", "3").put("oscore", "5")
				.put("contents", "来得晚了").put("tag", "技术够强").put("requireid", 1).put("date", "2026-12-10 10:00")));
		MainActivity main = openTab();

		tap(main.findViewById(R.id.center_touxiang1));
		PersonZiLiaoActivity ziliao = started(PersonZiLiaoActivity.class);
		// The profile's rating line reads "1.0星" for this one review.
		assertEquals("1.0星", text(ziliao, R.id.text_ser_jixing));
		tap(ziliao.findViewById(R.id.per_linear_pingjia));
		final MyPingJiaActivity reviews = started(MyPingJiaActivity.class);
		// There are fifteen star views, read in order as three groups of five.
		int[] stars = { R.id.ick1, R.id.ick2, R.id.ick3, R.id.ick4, R.id.ick5, R.id.ick6, R.id.ick7, R.id.ick8,
				R.id.ick9, R.id.ick10, R.id.ick11, R.id.ick12, R.id.ick13, R.id.ick14, R.id.ick15 };
		StringBuilder shown = new StringBuilder();
		for (int star : stars) {
			int image = shadowOf(((ImageView) reviews.findViewById(star)).getDrawable()).getCreatedFromResId();
			// A star counts as filled when its drawable was created from dahong.
			shown.append(image == R.drawable.dahong ? '*' : '.');
		}
		// The string splits into groups with 1, 3 and 5 filled stars, which match ascore 1, sscore
		// 3 and oscore 5.
		assertEquals("*....***..*****", shown.toString());

		waitFor(() -> ((ListView) reviews.findViewById(R.id.toser_listview)).getAdapter() != null);
		View row = ((ListView) reviews.findViewById(R.id.toser_listview)).getAdapter().getView(0, null, null);
		assertEquals("李经理", ((TextView) row.findViewById(R.id.par_show_name)).getText().toString());
		// The row lists the scores in the order ascore, sscore, oscore: 1, 3, 5.
		assertEquals("服务态度：1技术能力：3准时到达率：5", ((TextView) row.findViewById(R.id.par_show_des)).getText().toString());
		assertEquals("FW2026120101", ((TextView) row.findViewById(R.id.par_show_des4)).getText().toString());
	}
}
