/*
 * Backend replacement (stubs/): product comments. comment/add.aspx takes a member's review of one
 * of their orders that is waiting for it (status 4 待评价): each comment (productid, score,
 * contents) of a product of that order is stored in "comments" (id, productid, memberid, the
 * account's nickname, contents, score, date), and the order becomes 5 已评价. The shop's product
 * page lists a product's comments from there.
 */
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comments {
	private final Backend backend;

	private Comments(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Comments comments = new Comments(backend);
		backend.on("/json/comment/add.aspx", comments::add);
	}

	private JSONArray rows(String key) throws Exception {
		if (!backend.data.has(key)) {
			backend.data.put(key, new JSONArray());
		}
		return backend.data.getJSONArray(key);
	}

	private JSONObject add(Map<String, String> form) throws Exception {
		String memberid = form.get("memberid");
		JSONObject order = Backend.find(rows("orders"), "id", form.get("orderid"));
		if (order == null || !order.getString("memberid").equals(memberid)) {
			return Backend.answer(0, "订单不存在");
		}
		if (order.getInt("status") != 4) {
			return Backend.answer(0, "该订单不是待评价状态");
		}
		JSONArray given = new JSONArray(form.containsKey("comments") ? form.get("comments") : "[]");
		if (given.length() == 0) {
			return Backend.answer(0, "请填写评价");
		}
		for (int i = 0; i < given.length(); i++) {
			if (Backend.find(order.getJSONArray("details"), "productid", given.getJSONObject(i).optString("productid")) == null) {
				return Backend.answer(0, "商品不在该订单中");
			}
		}
		JSONObject account = Payment.account(backend, memberid);
		for (int i = 0; i < given.length(); i++) {
			JSONObject comment = given.getJSONObject(i);
			int id = backend.data.optInt("commentid", 0) + 1;
			backend.data.put("commentid", id);
			rows("comments").put(new JSONObject().put("id", id).put("productid", comment.getInt("productid"))
					.put("memberid", memberid).put("nickname", account == null ? "" : account.optString("nickname"))
					.put("contents", comment.optString("contents")).put("score", comment.optString("score", "0"))
					.put("date", Payment.now()));
		}
		order.put("status", 5);
		return Backend.answer(1, "评价成功");
	}
}
