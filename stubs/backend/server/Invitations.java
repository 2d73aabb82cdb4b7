/*
 * Backend replacement (stubs/): invitations. A member's invite code is "XQ" and the member id
 * (code(memberid), for the account's info); the friends a member has invited are the rows
 * "invitations" (memberid = the inviter, the friend's nickname and mobile, date, commission in 分
 * earned for the inviter) and the accounts registered with the member's invite code ("invitedby",
 * commission 0, newer than those rows). commission.aspx lists them from newest with the friends' count and
 * the commission total.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Invitations {
	private final Backend backend;

	private Invitations(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Invitations invitations = new Invitations(backend);
		backend.on("/json/user/mmbfinance/commission.aspx", invitations::commission);
	}

	/** The member's invite code. */
	public static String code(String memberid) {
		return "XQ" + memberid;
	}

	private JSONObject commission(Map<String, String> form) throws Exception {
		JSONArray accounts = backend.data.getJSONArray("accounts");
		if (Backend.find(accounts, "memberid", form.get("memberid")) == null) {
			return Backend.answer(0, "请先登录");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int total = 0;
		for (int i = accounts.length() - 1; i >= 0; i--) {
			JSONObject account = accounts.getJSONObject(i);
			if (code(form.get("memberid")).equals(account.optString("invitedby"))) {
				String nickname = account.optString("nickname");
				rows.add(friend(nickname.isEmpty() ? account.getString("mobile") : nickname, account.getString("mobile"),
						account.optString("date"), "0", account));
			}
		}
		JSONArray invitations = backend.data.getJSONArray("invitations");
		for (int i = invitations.length() - 1; i >= 0; i--) {
			JSONObject row = invitations.getJSONObject(i);
			if (row.getString("memberid").equals(form.get("memberid"))) {
				rows.add(friend(row.getString("nickname"), row.getString("mobile"), row.getString("date"), row.getString("commission"),
						Backend.find(accounts, "mobile", row.getString("mobile"))));
				total += Integer.parseInt(row.getString("commission"));
			}
		}
		return Backend.page(rows, form, "nickname", "date", "amount", "face", "remark").put("fanscount", rows.size())
				.put("totalamount", total);
	}

	/** A row of the list: the friend (with the friend's account, or null) and the commission earned. */
	private static JSONObject friend(String nickname, String mobile, String date, String commission, JSONObject account)
			throws Exception {
		return new JSONObject().put("nickname", nickname).put("date", date).put("amount", commission)
				.put("face", account == null ? "" : account.optString("face"))
				.put("remark", "邀请好友 " + mobile.substring(0, 3) + "****" + mobile.substring(7));
	}
}
