/*
 * Backend replacement (stubs/), addresses and coupons: each account's receivers (list, add or
 * edit, delete; at most one default), the province/city/district tree by fatherid, an area's id by
 * its name, the cities (the areas whose father is a province) sorted by their pinyin
 * ("citypinyin") with its first letter for the city picker, and each account's coupons (usable:
 * not used and not past enddate; history: used or expired). Everything is worked out from
 * backend.data ("receivers", "areas", "citypinyin", "membercoupons") and the form sent.
 */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressesCoupons {

	public static void register(Backend backend) {
		JSONObject data = backend.data;
		backend.on("/json/user/receiver/list.aspx", form -> receivers(data, form));
		backend.on("/json/user/receiver/update.aspx", form -> updateReceiver(data, form));
		backend.on("/json/user/receiver/delete.aspx", form -> deleteReceiver(data, form));
		backend.on("/json/area/list.aspx", form -> areas(data, form));
		backend.on("/json/area/check.aspx", form -> checkArea(data, form));
		backend.on("/json/area/citylist.aspx", form -> cities(data));
		backend.on("/json/user/coupon/list.aspx", form -> coupons(data, form, true));
		backend.on("/json/user/coupon/usedlist.aspx", form -> coupons(data, form, false));
	}

	// ---- json/user/receiver ----

	private static JSONObject receivers(JSONObject data, Map<String, String> form) throws Exception {
		JSONArray elements = new JSONArray();
		JSONArray rows = data.getJSONArray("receivers");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getString("memberid").equals(form.get("memberid"))) {
				elements.put(new JSONObject(row.toString()).put("fulladdress", row.getString("province")
						+ row.getString("city") + row.getString("district") + row.getString("address")));
			}
		}
		return list(elements, elements.length());
	}

	private static JSONObject updateReceiver(JSONObject data, Map<String, String> form) throws Exception {
		String memberid = form.get("memberid");
		for (String key : new String[] { "name", "mobile", "province", "city", "district", "address" }) {
			if (form.get(key) == null || form.get(key).isEmpty()) {
				return Backend.answer(0, "请填写完整的资料");
			}
		}
		JSONArray rows = data.getJSONArray("receivers");
		JSONObject row;
		if (form.containsKey("id")) {
			row = Backend.find(rows, "id", form.get("id"));
			if (row == null || !row.getString("memberid").equals(memberid)) {
				return Backend.answer(0, "地址不存在");
			}
		} else {
			// ids are never given twice: "receiverid" keeps the last one, even after it is deleted
			int id = 0;
			for (int i = 0; i < rows.length(); i++) {
				id = Math.max(id, rows.getJSONObject(i).getInt("id"));
			}
			id = data.optInt("receiverid", id) + 1;
			data.put("receiverid", id);
			row = new JSONObject().put("id", id).put("memberid", memberid);
			rows.put(row);
		}
		boolean isdefault = Boolean.parseBoolean(form.get("isdefault"));
		if (isdefault) {
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("memberid").equals(memberid)) {
					rows.getJSONObject(i).put("isdefault", false);
				}
			}
		}
		for (String key : new String[] { "name", "mobile", "province", "city", "district", "address" }) {
			row.put(key, form.get(key));
		}
		row.put("isdefault", isdefault);
		return Backend.answer(1, form.containsKey("id") ? "修改成功" : "添加成功");
	}

	private static JSONObject deleteReceiver(JSONObject data, Map<String, String> form) throws Exception {
		JSONArray rows = data.getJSONArray("receivers");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optString("id").equals(form.get("id")) && row.getString("memberid").equals(form.get("memberid"))) {
				rows.remove(i);
				return Backend.answer(1, "删除成功");
			}
		}
		return Backend.answer(0, "地址不存在");
	}

	// ---- json/area ----

	/** No fatherid: the provinces (fatherid 0); else the children of that area. */
	private static JSONObject areas(JSONObject data, Map<String, String> form) throws Exception {
		String fatherid = form.containsKey("fatherid") ? form.get("fatherid") : "0";
		JSONArray elements = new JSONArray();
		JSONArray rows = data.getJSONArray("areas");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optString("fatherid").equals(fatherid)) {
				elements.put(new JSONObject().put("id", row.getInt("id")).put("name", row.getString("name")));
			}
		}
		return list(elements, elements.length());
	}

	/** The cities (areas whose father is a province), sorted by pinyin, each with its capital first letter. */
	private static JSONObject cities(JSONObject data) throws Exception {
		JSONArray rows = data.getJSONArray("areas");
		JSONObject pinyin = data.getJSONObject("citypinyin");
		List<JSONObject> cities = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			JSONObject father = Backend.find(rows, "id", row.optString("fatherid"));
			if (father != null && father.optString("fatherid").equals("0")) {
				String spelling = pinyin.optString(row.getString("name"), row.getString("name"));
				cities.add(new JSONObject().put("id", row.getInt("id")).put("name", row.getString("name"))
						.put("pinyin", spelling).put("letter", spelling.substring(0, 1).toUpperCase()));
			}
		}
		cities.sort((a, b) -> a.optString("pinyin").compareTo(b.optString("pinyin")));
		JSONArray elements = new JSONArray();
		for (JSONObject city : cities) {
			city.remove("pinyin");
			elements.put(city);
		}
		return list(elements, elements.length());
	}

	/** The id of the area named cityname (a city, or a province where the map gives no city). */
	private static JSONObject checkArea(JSONObject data, Map<String, String> form) throws Exception {
		JSONObject row = Backend.find(data.getJSONArray("areas"), "name", form.getOrDefault("cityname", ""));
		if (row == null) {
			return Backend.answer(0, "暂未开通该城市");
		}
		return Backend.answer(1, "").put("cityid", row.getInt("id"));
	}

	// ---- json/user/coupon ----

	/** Usable: not used and enddate not passed; otherwise history. Paged by pn/ps when sent. */
	private static JSONObject coupons(JSONObject data, Map<String, String> form, boolean usable) throws Exception {
		String today = LocalDate.now().toString();
		JSONArray matching = new JSONArray();
		JSONArray rows = data.getJSONArray("membercoupons");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			boolean open = !row.optBoolean("used") && row.getString("enddate").compareTo(today) >= 0;
			if (row.getString("memberid").equals(form.get("memberid")) && open == usable) {
				matching.put(row);
			}
		}
		int pn = Integer.parseInt(form.getOrDefault("pn", "1"));
		int ps = Integer.parseInt(form.getOrDefault("ps", String.valueOf(Math.max(1, matching.length()))));
		JSONArray elements = new JSONArray();
		for (int i = (pn - 1) * ps; i < Math.min(pn * ps, matching.length()); i++) {
			JSONObject row = matching.getJSONObject(i);
			elements.put(new JSONObject().put("id", row.getInt("id")).put("name", row.getString("name"))
					.put("reach", row.getString("reach")).put("reduce", row.getString("reduce"))
					.put("begindate", row.getString("begindate")).put("enddate", row.getString("enddate")));
		}
		return list(elements, matching.length());
	}

	private static JSONObject list(JSONArray elements, int count) throws Exception {
		return Backend.list(count, elements);
	}
}
