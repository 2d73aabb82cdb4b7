/*
 * Backend replacement (stubs/): the engineer's side of the service requests before one is chosen.
 * The open requests (data "requirements" of status 1, see Services) are listed newest first,
 * narrowed by the filters that the menu sends: cateid (a category of "servicecates" with its
 * children, matched against the request's cateids or category names), date (published within one
 * day: 4, three days: 5, seven days: 1), placeid (the request's district, or the district's name in
 * its address) or sort (14 nearest first, 13 farthest first, from lat/lng; requests without a place
 * on the map come last); each carries its distance from lat/lng when both are known. An engineer
 * (the member's row of "engineers") bids on an open request once, with a quote, an arrival time and
 * a remark, and only with a paid deposit (the account's "deposit" is "2"); the bid is stored in
 * "competitions" as Competitions reads it (status 1 竞标中), its id from the counter "competitionid"
 * (seeded at the top seeded id) or past the top id when that is higher, so no id is given twice.
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceMarket {
	/** The days of each date code the menu sends. */
	private static final Map<String, Integer> DAYS = new java.util.HashMap<String, Integer>();
	static {
		DAYS.put("4", 1);
		DAYS.put("5", 3);
		DAYS.put("1", 7);
	}

	private final Backend backend;

	private ServiceMarket(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		ServiceMarket market = new ServiceMarket(backend);
		backend.on("/json/service/basic/list.aspx", market::list);
		backend.on("/json/service/competition/add.aspx", market::bid);
	}

	private JSONArray rows(String key) throws Exception {
		return backend.data.getJSONArray(key);
	}

	private static boolean given(String value) {
		return value != null && !value.trim().isEmpty();
	}

	/** The ids and names of category cateid and of its children. */
	private Set<String> category(String cateid) throws Exception {
		Set<String> keys = new HashSet<String>();
		JSONArray cates = rows("servicecates");
		for (int i = 0; i < cates.length(); i++) {
			JSONObject cate = cates.getJSONObject(i);
			JSONArray children = cate.optJSONArray("children");
			boolean whole = cate.getString("id").equals(cateid);
			if (whole) {
				keys.add(cate.getString("id"));
				keys.add(cate.getString("name"));
			}
			for (int j = 0; children != null && j < children.length(); j++) {
				JSONObject child = children.getJSONObject(j);
				if (whole || child.getString("id").equals(cateid)) {
					keys.add(child.getString("id"));
					keys.add(child.getString("name"));
				}
			}
		}
		return keys;
	}

	private static boolean inCategory(JSONObject request, Set<String> keys) {
		for (String id : request.optString("cateids").split(",")) {
			if (keys.contains(id.trim())) {
				return true;
			}
		}
		JSONArray names = request.optJSONArray("cates");
		for (int i = 0; names != null && i < names.length(); i++) {
			if (keys.contains(names.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private boolean inArea(JSONObject request, String placeid) throws Exception {
		if (given(request.optString("placeid"))) {
			return request.getString("placeid").equals(placeid);
		}
		JSONObject area = Backend.find(rows("areas"), "id", placeid);
		return area != null && request.optString("address").contains(area.getString("name"));
	}

	private static boolean publishedWithin(JSONObject request, int days) {
		try {
			long published = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(request.optString("date")).getTime();
			long now = System.currentTimeMillis();
			return published <= now && published >= now - days * 86400000L;
		} catch (ParseException e) {
			return false;
		}
	}

	private static Double number(String value) {
		try {
			return given(value) ? Double.valueOf(value.trim()) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Kilometres between two points on the earth, or null when a coordinate is not known. */
	private static Double distance(String lat1, String lng1, String lat2, String lng2) {
		Double a = number(lat1), b = number(lng1), c = number(lat2), d = number(lng2);
		if (a == null || b == null || c == null || d == null) {
			return null;
		}
		double dLat = Math.toRadians(c - a), dLng = Math.toRadians(d - b);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a)) * Math.cos(Math.toRadians(c)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** The open requests by the filter sent, page pn of ps. */
	private JSONObject list(Map<String, String> form) throws Exception {
		String cateid = form.get("cateid"), date = form.get("date"), placeid = form.get("placeid"), sort = form.get("sort");
		Set<String> cate = given(cateid) ? category(cateid) : null;
		final Map<JSONObject, Double> km = new java.util.HashMap<JSONObject, Double>();
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (int i = rows("requirements").length() - 1; i >= 0; i--) {
			JSONObject request = rows("requirements").getJSONObject(i);
			if (request.getInt("status") == 1 && (cate == null || inCategory(request, cate))
					&& (!DAYS.containsKey(date) || publishedWithin(request, DAYS.get(date)))
					&& (!given(placeid) || inArea(request, placeid))) {
				open.add(request);
				km.put(request, distance(form.get("lat"), form.get("lng"), request.optString("lat"), request.optString("lng")));
			}
		}
		final boolean farFirst = "13".equals(sort);
		if (farFirst || "14".equals(sort)) {
			Collections.sort(open, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject x, JSONObject y) {
					Double a = km.get(x), b = km.get(y);
					if (a == null || b == null) {
						return a == null ? (b == null ? 0 : 1) : -1;
					}
					return farFirst ? Double.compare(b, a) : Double.compare(a, b);
				}
			});
		}
		int ps = given(form.get("ps")) ? Integer.parseInt(form.get("ps")) : open.size();
		int from = given(form.get("pn")) ? (Integer.parseInt(form.get("pn")) - 1) * ps : 0;
		JSONArray elements = new JSONArray();
		for (int i = Math.max(0, from); i < Math.min(open.size(), from + ps); i++) {
			JSONObject request = open.get(i);
			Double d = km.get(request);
			JSONObject element = new JSONObject().put("statusvalue", 1).put("status", Services.STATUS[1])
					.put("distance", d == null ? "" : String.format(java.util.Locale.US, "%.1fkm", d));
			for (String key : new String[] { "id", "name", "fee", "serialnumber", "arrivetime", "address", "contactname",
					"contactphone" }) {
				element.put(key, request.get(key));
			}
			elements.put(element);
		}
		return Backend.list(open.size(), elements);
	}

	/** A bid of the member's engineer on requireid: repairfee, arrivetime, remark. */
	private JSONObject bid(Map<String, String> form) throws Exception {
		String memberid = form.get("memberid");
		JSONObject account = Payment.account(backend, memberid);
		if (account == null) {
			return Backend.answer(0, "请先登录");
		}
		JSONObject engineer = Backend.find(rows("engineers"), "memberid", memberid);
		if (engineer == null) {
			return Backend.answer(0, "请先认证成为工程师");
		}
		if (!"2".equals(account.optString("deposit"))) {
			return Backend.answer(0, "未交保证金");
		}
		JSONObject request = Backend.find(rows("requirements"), "id", form.get("requireid"));
		if (request == null || request.getInt("status") != 1) {
			return Backend.answer(0, "该服务已不能竞标");
		}
		JSONArray bids = rows("competitions");
		int top = 0;
		for (int i = 0; i < bids.length(); i++) {
			JSONObject bid = bids.getJSONObject(i);
			if (bid.getInt("requireid") == request.getInt("id") && bid.getString("memberid").equals(memberid)) {
				return Backend.answer(0, "您已竞标过该服务");
			}
			top = Math.max(top, bid.getInt("id"));
		}
		BigDecimal fee;
		try {
			fee = new BigDecimal(form.get("repairfee").trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			fee = BigDecimal.ZERO;
		}
		if (fee.signum() <= 0) {
			return Backend.answer(0, "请输入正确的报价");
		}
		int id = Math.max(backend.data.optInt("competitionid"), top) + 1;
		backend.data.put("competitionid", id);
		bids.put(new JSONObject().put("id", id).put("requireid", request.getInt("id")).put("eid", engineer.getInt("id"))
				.put("memberid", memberid).put("repairfee", fee.toPlainString())
				.put("arrivetime", form.get("arrivetime")).put("remark", form.containsKey("remark") ? form.get("remark") : "")
				.put("status", 1));
		return Backend.answer(1, "竞标成功");
	}
}
