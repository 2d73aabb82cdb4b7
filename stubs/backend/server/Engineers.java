/*
 * Backend replacement (stubs/): engineers (在线工程师) and their customers' comments. Engineers
 * ("engineers": id, memberid, type 1 = a person / 2 = a company, name, areas = the districts of
 * "areas" they serve, address, lat/lng, cateids = ids of "servicecates", ordercount, score, status
 * 1 = deposit unpaid / 2 = paid (kept with the account's "deposit", see TopUpDeposit.java), face; a person's age, workage, idfront, idback and certlist; a
 * company's founddate, licenselist and certlist = its qualification certificates; state 1 = a
 * certification under review, see Certification.java, none = approved) are listed and counted per
 * district of a city once approved, and shown; comments ("servicecomments": engineerid, memberid of
 * the customer, score, contents, date) are listed per engineer with the customer's nickname from
 * "accounts". The service categories ("servicecates", each with its "children": id, name, fee = the call-out fee) are listed too.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Engineers {
	private final Backend backend;

	private Engineers(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Engineers engineers = new Engineers(backend);
		backend.on("/json/service/category/list.aspx", engineers::categories);
		backend.on("/json/engineer/list.aspx", engineers::list);
		backend.on("/json/engineer/detail.aspx", engineers::detail);
		backend.on("/json/engineer/countinarea.aspx", engineers::countInArea);
		backend.on("/json/service/comment/list.aspx", engineers::comments);
	}

	private JSONArray engineers() throws Exception {
		return backend.data.getJSONArray("engineers");
	}

	private static boolean holds(JSONArray values, String value) {
		for (int i = 0; i < values.length(); i++) {
			if (values.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** The page pn of ps rows when both are sent, all rows otherwise. */
	private static JSONArray page(List<JSONObject> rows, Map<String, String> form) {
		int ps = form.containsKey("ps") ? Integer.parseInt(form.get("ps")) : rows.size();
		int from = form.containsKey("pn") ? (Integer.parseInt(form.get("pn")) - 1) * ps : 0;
		return new JSONArray(rows.subList(Math.min(rows.size(), from), Math.min(rows.size(), from + ps)));
	}

	private JSONObject categories(Map<String, String> form) throws Exception {
		JSONArray cates = backend.data.getJSONArray("servicecates");
		return Backend.list(cates.length(), cates);
	}

	/**
	 * Approved engineers (not state 1, under review) serving the district placeid, of the category
	 * cateid, sorted by sort: 10 综合排序 (orders times score), 11 服务次数 (orders), 12 评价满意度
	 * (score); otherwise in their order.
	 */
	private JSONObject list(Map<String, String> form) throws Exception {
		String placeid = form.get("placeid"), cateid = form.get("cateid"), sort = form.get("sort");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < engineers().length(); i++) {
			JSONObject row = engineers().getJSONObject(i);
			if (row.optInt("state", 2) == 2 && (placeid == null || placeid.isEmpty() || holds(row.getJSONArray("areas"), placeid))
					&& (cateid == null || cateid.isEmpty() || holds(row.getJSONArray("cateids"), cateid))) {
				rows.add(new JSONObject().put("id", row.getInt("id")).put("name", row.getString("name"))
						.put("ordercount", row.getInt("ordercount")).put("score", row.getString("score"))
						.put("face", row.getString("face")));
			}
		}
		if ("10".equals(sort) || "11".equals(sort) || "12".equals(sort)) {
			final String by = sort;
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(weight(b, by), weight(a, by));
				}
			});
		}
		return Backend.list(rows.size(), page(rows, form));
	}

	private static double weight(JSONObject row, String sort) {
		double score = Double.parseDouble(row.optString("score")), orders = row.optInt("ordercount");
		return "10".equals(sort) ? orders * score : "11".equals(sort) ? orders : score;
	}

	/** The engineer's row, with the names of its districts (region) and categories, and its comment count. */
	private JSONObject detail(Map<String, String> form) throws Exception {
		JSONObject row = Backend.find(engineers(), "id", form.get("id"));
		if (row == null) {
			return Backend.answer(0, "该工程师不存在");
		}
		JSONObject answer = new JSONObject(row.toString()).put("res", 1).put("msg", "成功");
		StringBuilder region = new StringBuilder();
		for (int i = 0; i < row.getJSONArray("areas").length(); i++) {
			JSONObject area = Backend.find(backend.data.getJSONArray("areas"), "id", row.getJSONArray("areas").getString(i));
			region.append(i > 0 ? "、" : "").append(area == null ? "" : area.getString("name"));
		}
		JSONArray catenames = new JSONArray();
		for (int i = 0; i < row.getJSONArray("cateids").length(); i++) {
			JSONObject cate = Backend.find(backend.data.getJSONArray("servicecates"), "id", row.getJSONArray("cateids").getString(i));
			catenames.put(cate == null ? "" : cate.getString("name"));
		}
		return answer.put("region", region.toString()).put("catenames", catenames)
				.put("commentcount", comments(row.getString("id")).size());
	}

	/** Per district of the city cityid: how many engineers serve it, placed at the middle of their positions. */
	private JSONObject countInArea(Map<String, String> form) throws Exception {
		JSONArray areas = backend.data.getJSONArray("areas"), elements = new JSONArray();
		for (int i = 0; i < areas.length(); i++) {
			JSONObject area = areas.getJSONObject(i);
			if (!area.getString("fatherid").equals(form.get("cityid"))) {
				continue;
			}
			int count = 0;
			double lat = 0, lng = 0;
			for (int j = 0; j < engineers().length(); j++) {
				JSONObject row = engineers().getJSONObject(j);
				if (row.optInt("state", 2) == 2 && holds(row.getJSONArray("areas"), area.getString("id"))) {
					count++;
					lat += Double.parseDouble(row.getString("lat"));
					lng += Double.parseDouble(row.getString("lng"));
				}
			}
			if (count > 0) {
				elements.put(new JSONObject().put("id", area.getInt("id")).put("name", area.getString("name"))
						.put("count", count).put("lat", String.format(Locale.US, "%.4f", lat / count))
						.put("lng", String.format(Locale.US, "%.4f", lng / count)));
			}
		}
		return Backend.list(elements.length(), elements);
	}

	private List<JSONObject> comments(String engineerid) throws Exception {
		JSONArray all = backend.data.getJSONArray("servicecomments");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (all.getJSONObject(i).getString("engineerid").equals(engineerid)) {
				rows.add(all.getJSONObject(i));
			}
		}
		return rows;
	}

	/** The engineer's comments, newest first, each with its customer's nickname. */
	private JSONObject comments(Map<String, String> form) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject comment : comments(form.get("engineerid"))) {
			JSONObject customer = Backend.find(backend.data.getJSONArray("accounts"), "memberid", comment.getString("memberid"));
			rows.add(new JSONObject().put("id", comment.getInt("id")).put("contents", comment.getString("contents"))
					.put("date", comment.getString("date")).put("score", comment.getString("score"))
					.put("nickname", customer == null ? "" : customer.optString("nickname")));
		}
		return Backend.list(rows.size(), page(rows, form));
	}
}
