/*
 * Backend replacement (stubs/): invitations. A member's invite code is "XQ" and the member id
 * (code(memberid), for the account's info); the friends a member has invited are the rows
 * "invitations" (memberid = the inviter, the friend's nickname and mobile, date, commission in 分
 * earned for the inviter). commission.aspx lists them from newest with the friends' count and the
 * commission total.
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
		JSONArray invitations = backend.data.getJSONArray("invitations");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int total = 0;
		for (int i = invitations.length() - 1; i >= 0; i--) {
			JSONObject row = invitations.getJSONObject(i);
			if (row.getString("memberid").equals(form.get("memberid"))) {
				rows.add(row);
				total += Integer.parseInt(row.getString("commission"));
			}
		}
		int ps = form.containsKey("ps") ? Integer.parseInt(form.get("ps")) : rows.size();
		int from = form.containsKey("pn") ? (Integer.parseInt(form.get("pn")) - 1) * ps : 0;
		JSONArray elements = new JSONArray();
		for (int i = Math.max(0, from); i < Math.min(rows.size(), from + ps); i++) {
			JSONObject row = rows.get(i);
			String mobile = row.getString("mobile");
			JSONObject friend = Backend.find(accounts, "mobile", mobile);
			elements.put(new JSONObject().put("nickname", row.getString("nickname")).put("date", row.getString("date"))
					.put("amount", row.getString("commission")).put("face", friend == null ? "" : friend.optString("face"))
					.put("remark", "邀请好友 " + mobile.substring(0, 3) + "****" + mobile.substring(7)));
		}
		return Backend.list(rows.size(), elements).put("fanscount", rows.size()).put("totalamount", total);
	}
}
