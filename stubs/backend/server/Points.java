/*
 * Backend replacement (stubs/): points (积分). The points mall ("productfree": id, name, score =
 * points cost, iconimgurl), each member's points movements ("scoremovements": memberid, date, des,
 * amount "+x"/"-x"; the total is their sum) and exchanges ("exchanges": id from the counter
 * "exchangeid", memberid, profreeid, name, score, iconimgurl, receiverid, date). An exchange to one
 * of the member's own addresses records a "-cost" movement when the total covers the cost.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Points {
	private final Backend backend;

	private Points(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Points points = new Points(backend);
		backend.on("/json/productfree/list.aspx", points::items);
		backend.on("/json/user/exchange/add.aspx", points::exchange);
		backend.on("/json/user/exchange/list.aspx", points::exchanges);
		backend.on("/json/user/mmbfinance/scoredetail.aspx", points::movements);
	}

	private JSONArray rows(String key) throws Exception {
		return backend.data.getJSONArray(key);
	}

	/** The member's rows of a table, newest (last stored) first. */
	private List<JSONObject> mine(String key, String memberid) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = rows(key).length() - 1; i >= 0; i--) {
			if (rows(key).getJSONObject(i).getString("memberid").equals(memberid)) {
				rows.add(rows(key).getJSONObject(i));
			}
		}
		return rows;
	}

	private int total(String memberid) throws Exception {
		int total = 0;
		for (JSONObject row : mine("scoremovements", memberid)) {
			total += Integer.parseInt(row.getString("amount").replace("+", ""));
		}
		return total;
	}

	private JSONObject items(Map<String, String> form) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < rows("productfree").length(); i++) {
			rows.add(rows("productfree").getJSONObject(i));
		}
		return Backend.page(rows, form, "id", "name", "score", "iconimgurl");
	}

	private JSONObject movements(Map<String, String> form) throws Exception {
		return Backend.page(mine("scoremovements", form.get("memberid")), form, "date", "des", "amount");
	}

	private JSONObject exchanges(Map<String, String> form) throws Exception {
		return Backend.page(mine("exchanges", form.get("memberid")), form, "id", "profreeid", "name", "score",
				"iconimgurl", "date");
	}

	private JSONObject exchange(Map<String, String> form) throws Exception {
		String memberid = form.get("memberid");
		JSONObject item = Backend.find(rows("productfree"), "id", form.get("profreeid"));
		if (item == null) {
			return Backend.answer(0, "该商品不存在");
		}
		JSONObject receiver = Backend.find(rows("receivers"), "id", form.get("receiverid"));
		if (receiver == null || !receiver.getString("memberid").equals(memberid)) {
			return Backend.answer(0, "请选择收货地址");
		}
		int cost = item.getInt("score");
		if (total(memberid) < cost) {
			return Backend.answer(0, "积分不足");
		}
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		int id = backend.data.optInt("exchangeid", 0) + 1;
		backend.data.put("exchangeid", id);
		rows("exchanges").put(new JSONObject().put("id", id).put("memberid", memberid)
				.put("profreeid", item.getInt("id")).put("name", item.getString("name")).put("score", cost)
				.put("iconimgurl", item.getString("iconimgurl")).put("receiverid", receiver.getInt("id"))
				.put("date", date));
		rows("scoremovements").put(new JSONObject().put("memberid", memberid).put("date", date)
				.put("des", "兑换" + item.getString("name")).put("amount", "-" + cost));
		return Backend.answer(1, "兑换成功");
	}
}
