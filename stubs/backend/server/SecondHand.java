/*
 * Backend replacement (stubs/): second-hand equipment (二手市场). Listings ("secondhand": id,
 * memberid, name, price, des, type 1 = rent / 2 = sell, placeid = a district of "areas", date,
 * viewcount, imglist = image URLs) are kept in backend.data; the seller's nickname, mobile and face
 * come from "accounts", the region from "areas".
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondHand {
	private final Backend backend;

	private SecondHand(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		SecondHand secondHand = new SecondHand(backend);
		backend.on("/json/secondhand/list.aspx", secondHand::list);
		backend.on("/json/secondhand/detail.aspx", secondHand::detail);
		backend.on("/json/user/secondhand/list.aspx", secondHand::mine);
		backend.on("/json/user/secondhand/delete.aspx", secondHand::delete);
		backend.on("/json/user/secondhand/update.aspx", secondHand::update);
	}

	private JSONArray listings() throws Exception {
		return backend.data.getJSONArray("secondhand");
	}

	/** The area's name, after its city's when it is a district. */
	private String region(String placeid, boolean withCity) throws Exception {
		JSONObject area = Backend.find(backend.data.getJSONArray("areas"), "id", placeid);
		if (area == null) {
			return "";
		}
		JSONObject city = Backend.find(backend.data.getJSONArray("areas"), "id", area.getString("fatherid"));
		return withCity && city != null ? city.getString("name") + area.getString("name") : area.getString("name");
	}

	/** Rows from newest, the page pn of ps rows when both are sent. */
	private JSONObject page(List<JSONObject> rows, Map<String, String> form, String image) throws Exception {
		int ps = form.containsKey("ps") ? Integer.parseInt(form.get("ps")) : rows.size();
		int from = form.containsKey("pn") ? (Integer.parseInt(form.get("pn")) - 1) * ps : 0;
		JSONArray elements = new JSONArray();
		for (int i = from; i < Math.min(rows.size(), from + ps); i++) {
			JSONObject row = rows.get(i);
			JSONArray imglist = row.getJSONArray("imglist");
			elements.put(new JSONObject().put("id", row.getInt("id")).put("name", row.getString("name"))
					.put("price", row.getString("price")).put("region", region(row.getString("placeid"), false))
					.put(image, imglist.length() > 0 ? imglist.getString(0) : ""));
		}
		return Backend.list(rows.size(), elements);
	}

	/** All listings, narrowed by type, age in days (date 1/2/3 = 7/14/30), district and keyword. */
	private JSONObject list(Map<String, String> form) throws Exception {
		String type = form.get("type"), placeid = form.get("placeid"), date = form.get("date"), kw = form.get("kw");
		long since = date == null || date.isEmpty() ? 0
				: System.currentTimeMillis() - new int[] { 0, 7, 14, 30 }[Integer.parseInt(date)] * 86400000L;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = listings().length() - 1; i >= 0; i--) {
			JSONObject row = listings().getJSONObject(i);
			if ((type == null || type.isEmpty() || type.equals(row.getString("type")))
					&& (placeid == null || placeid.isEmpty() || placeid.equals(row.getString("placeid")))
					&& format.parse(row.getString("date")).getTime() >= since
					&& (kw == null || row.getString("name").contains(kw) || row.getString("des").contains(kw))) {
				rows.add(row);
			}
		}
		return page(rows, form, "iconimgurl");
	}

	private JSONObject detail(Map<String, String> form) throws Exception {
		JSONObject row = Backend.find(listings(), "id", form.get("id"));
		if (row == null) {
			return Backend.answer(0, "该二手信息不存在");
		}
		row.put("viewcount", row.getInt("viewcount") + 1);
		JSONObject seller = Backend.find(backend.data.getJSONArray("accounts"), "memberid", row.getString("memberid"));
		JSONArray imglist = new JSONArray();
		for (int i = 0; i < row.getJSONArray("imglist").length(); i++) {
			imglist.put(new JSONObject().put("rawimgurl", row.getJSONArray("imglist").getString(i)));
		}
		return Backend.answer(1, "成功").put("name", row.getString("name")).put("des", row.getString("des"))
				.put("price", row.getString("price")).put("viewcount", row.getInt("viewcount"))
				.put("tradeaddress", region(row.getString("placeid"), true)).put("nickname", seller.optString("nickname"))
				.put("mobile", seller.getString("mobile")).put("face", seller.optString("face")).put("imglist", imglist);
	}

	/** The member's own listings. */
	private JSONObject mine(Map<String, String> form) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = listings().length() - 1; i >= 0; i--) {
			if (listings().getJSONObject(i).getString("memberid").equals(form.get("memberid"))) {
				rows.add(listings().getJSONObject(i));
			}
		}
		return page(rows, form, "rawimgurl");
	}

	private JSONObject delete(Map<String, String> form) throws Exception {
		for (int i = 0; i < listings().length(); i++) {
			JSONObject row = listings().getJSONObject(i);
			if (row.optString("id").equals(form.get("id")) && row.getString("memberid").equals(form.get("memberid"))) {
				listings().remove(i);
				return Backend.answer(1, "删除成功");
			}
		}
		return Backend.answer(0, "该二手信息不存在");
	}

	/** Publishes a listing: name, price, des, type, placeid and the uploaded images filename0, filename1 ... */
	private JSONObject update(Map<String, String> form) throws Exception {
		if (Backend.find(backend.data.getJSONArray("accounts"), "memberid", form.get("memberid")) == null) {
			return Backend.answer(0, "请先登录");
		}
		for (String key : new String[] { "name", "price", "des", "type", "placeid" }) {
			if (form.get(key) == null || form.get(key).trim().isEmpty()) {
				return Backend.answer(0, "请填写完整的信息");
			}
		}
		JSONArray imglist = new JSONArray();
		for (int i = 0; form.containsKey("filename" + i); i++) {
			imglist.put(form.get("filename" + i));
		}
		// ids are never given twice, even after the newest listing is deleted
		int id = backend.data.optInt("secondhandid", listings().length() == 0 ? 0
				: listings().getJSONObject(listings().length() - 1).getInt("id")) + 1;
		backend.data.put("secondhandid", id);
		listings().put(new JSONObject().put("id", id).put("memberid", form.get("memberid")).put("name", form.get("name"))
				.put("price", form.get("price")).put("des", form.get("des")).put("type", form.get("type"))
				.put("placeid", form.get("placeid")).put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("viewcount", 0).put("imglist", imglist));
		return Backend.answer(1, "发布成功");
	}
}
