/*
 * Backend replacement (stubs/): the member's profile (我的). user/info.aspx answers the account's
 * nickname, face, realname and mobile, its address (the default receiver's), its invite code
 * (Invitations.code), and the stored states: "status" is the deposit, "2" when the account's
 * "deposit" is "2" (paid) and "1" else, answered only for a certified account (account "status"
 * "2"; "0".."3" is the certification state), so that an empty one means not certified; "type"
 * 个人/企业 is the kind of the member's entry in "engineers"; ascore/sscore/oscore are the averages
 * of that entry's "servicecomments" (service attitude, skill, on time), "0.0" without any.
 * user/infoupdate.aspx stores an uploaded avatar (the multipart field "file"), a nickname or a real
 * name. The member's reviews: as an engineer, the "servicecomments" of its engineer entry
 * (service/comment/clist.aspx), and as a customer, the engineers' "customercomments" about it with
 * their average (service/customercmt/list.aspx).
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile {
	private static final String[] SCORES = { "ascore", "sscore", "oscore" };

	private final Backend backend;

	private Profile(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Profile profile = new Profile(backend);
		backend.on("/json/user/info.aspx", profile::info);
		backend.on("/json/user/infoupdate.aspx", profile::update);
		backend.on("/json/service/comment/clist.aspx", profile::engineerReviews);
		backend.on("/json/service/customercmt/list.aspx", profile::customerReviews);
	}

	private JSONObject account(Map<String, String> form) throws Exception {
		return Backend.find(backend.data.getJSONArray("accounts"), "memberid", form.get("memberid"));
	}

	/** The member's entry in "engineers", or null. */
	private JSONObject engineer(String memberid) throws Exception {
		return Backend.find(backend.data.getJSONArray("engineers"), "memberid", memberid);
	}

	/** The rows of data key whose field key is value, newest first. */
	private List<JSONObject> rows(String data, String key, String value) throws Exception {
		JSONArray all = backend.data.getJSONArray(data);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (all.getJSONObject(i).optString(key).equals(value)) {
				rows.add(all.getJSONObject(i));
			}
		}
		return rows;
	}

	/** One of a comment's three scores; a comment with a single score gives it for all three. */
	private static double score(JSONObject comment, String key) {
		return Double.parseDouble(comment.optString(key, comment.optString("score", "0")));
	}

	private static String average(double total, int count) {
		return String.format(Locale.US, "%.1f", count == 0 ? 0 : total / count);
	}

	private JSONObject info(Map<String, String> form) throws Exception {
		JSONObject account = account(form);
		if (account == null) {
			return Backend.answer(0, "用户不存在");
		}
		String memberid = account.getString("memberid");
		JSONObject receiver = null;
		for (JSONObject row : rows("receivers", "memberid", memberid)) {
			if (row.optBoolean("isdefault")) {
				receiver = row;
			}
		}
		JSONObject engineer = engineer(memberid);
		JSONObject answer = Backend.answer(1, "成功").put("nickname", account.optString("nickname"))
				.put("face", account.optString("face")).put("realname", account.optString("realname"))
				.put("mobile", account.getString("mobile")).put("invitecode", Invitations.code(memberid))
				.put("address", receiver == null ? "" : receiver.getString("province") + receiver.getString("city")
						+ receiver.getString("district") + receiver.getString("address"))
				.put("status", !"2".equals(account.optString("status")) ? ""
						: "2".equals(account.optString("deposit")) ? "2" : "1")
				.put("type", engineer == null ? "" : engineer.getInt("type") == 2 ? "企业" : "个人");
		List<JSONObject> comments = engineer == null ? new ArrayList<JSONObject>()
				: rows("servicecomments", "engineerid", engineer.optString("id"));
		for (String key : SCORES) {
			double total = 0;
			for (JSONObject comment : comments) {
				total += score(comment, key);
			}
			answer.put(key, average(total, comments.size()));
		}
		return answer;
	}

	private JSONObject update(Map<String, String> form) throws Exception {
		JSONObject account = account(form);
		if (account == null) {
			return Backend.answer(0, "用户不存在");
		}
		if (form.containsKey("file")) {
			account.put("face", form.get("file"));
			return Backend.answer(1, "头像上传成功");
		}
		for (String key : new String[] { "nickname", "realname" }) {
			if (form.containsKey(key)) {
				if (form.get(key).trim().isEmpty()) {
					return Backend.answer(0, key.equals("nickname") ? "请输入新的昵称" : "请输入真实姓名");
				}
				account.put(key, form.get(key));
			}
		}
		return Backend.answer(1, "修改成功");
	}

	/** A reviewed request's category names and serial number. */
	private JSONObject request(JSONObject comment, JSONObject row) throws Exception {
		JSONObject request = Backend.find(backend.data.getJSONArray("requirements"), "id", comment.optString("requireid"));
		StringBuilder cate = new StringBuilder();
		if (request != null) {
			for (int i = 0; i < request.getJSONArray("cates").length(); i++) {
				cate.append(i > 0 ? "," : "").append(request.getJSONArray("cates").getString(i));
			}
		}
		return row.put("cate", cate.toString()).put("serialnumber", request == null ? "" : request.getString("serialnumber"))
				.put("contents", comment.optString("contents")).put("date", comment.optString("date"));
	}

	/** The reviews of the member's engineer entry, newest first, each with its customer's nickname and face. */
	private JSONObject engineerReviews(Map<String, String> form) throws Exception {
		JSONObject engineer = engineer(form.get("memberid"));
		JSONArray elements = new JSONArray();
		if (engineer != null) {
			for (JSONObject comment : rows("servicecomments", "engineerid", engineer.optString("id"))) {
				JSONObject customer = Backend.find(backend.data.getJSONArray("accounts"), "memberid", comment.getString("memberid"));
				JSONObject row = new JSONObject().put("nickname", customer == null ? "" : customer.optString("nickname"))
						.put("face", customer == null ? "" : customer.optString("face")).put("tag", comment.optString("tag"))
						.put("attitudescore", comment.optString("ascore", comment.optString("score")))
						.put("skillscore", comment.optString("sscore", comment.optString("score")))
						.put("ontimescore", comment.optString("oscore", comment.optString("score")));
				elements.put(request(comment, row));
			}
		}
		return Backend.list(elements.length(), elements);
	}

	/** The engineers' reviews of the member as a customer, newest first, with their average score. */
	private JSONObject customerReviews(Map<String, String> form) throws Exception {
		List<JSONObject> comments = rows("customercomments", "memberid", form.get("memberid"));
		JSONArray elements = new JSONArray();
		double total = 0;
		for (JSONObject comment : comments) {
			JSONObject engineer = Backend.find(backend.data.getJSONArray("engineers"), "id", comment.optString("eid"));
			total += score(comment, "score");
			elements.put(request(comment, new JSONObject().put("nickname", engineer == null ? "" : engineer.getString("name"))
					.put("face", engineer == null ? "" : engineer.optString("face"))));
		}
		return Backend.list(comments.size(), elements).put("synthesisscore", average(total, comments.size()));
	}
}
