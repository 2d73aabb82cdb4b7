/*
 * Backend replacement (stubs/): the message centre and the coupons to claim. Platform messages
 * ("messages": id, typeid 2 订单 / 3 服务 / 4 帖子, memberid = the one member it is for or "" for
 * everyone, title, msg, date, readers = the members who have had it listed) are listed by type,
 * newest first, each with its read state for the member (isread: listed to them before), and the
 * rows listed to a paged request (pn/ps: the message screen's, not the home ticker's) become read.
 * Coupons ("coupons": id, name, reach, reduce, begindate, enddate) are listed while not past their
 * enddate, each with whether the account has claimed it (ishas); claiming one stores it into the
 * account's "membercoupons" (ids from the counter "membercouponid"), and a second claim is refused.
 */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Messages {
	private final Backend backend;

	private Messages(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Messages messages = new Messages(backend);
		backend.on("/json/user/message/list.aspx", messages::messages);
		backend.on("/json/coupon/list.aspx", messages::coupons);
		backend.on("/json/user/coupon/add.aspx", messages::claim);
	}

	private JSONArray rows(String key) throws Exception {
		return backend.data.getJSONArray(key);
	}

	/** The member's messages of the type, newest first, each with its read state; a paged listing makes them read. */
	private JSONObject messages(Map<String, String> form) throws Exception {
		String memberid = form.getOrDefault("memberid", "");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < rows("messages").length(); i++) {
			JSONObject row = rows("messages").getJSONObject(i);
			String to = row.getString("memberid");
			if (row.getString("typeid").equals(form.get("typeid")) && (to.isEmpty() || to.equals(memberid))) {
				rows.add(row);
			}
		}
		rows.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		JSONObject answer = Backend.page(rows, form, "id", "title", "msg", "date");
		JSONArray elements = answer.getJSONArray("elements");
		for (int e = 0; e < elements.length(); e++) {
			JSONObject element = elements.getJSONObject(e);
			JSONArray readers = Backend.find(rows("messages"), "id", element.optString("id")).getJSONArray("readers");
			boolean read = false;
			for (int i = 0; i < readers.length(); i++) {
				read |= readers.getString(i).equals(memberid);
			}
			element.put("isread", read);
			if (!read && !memberid.isEmpty() && form.containsKey("pn")) {
				readers.put(memberid);
			}
		}
		return answer;
	}

	private boolean claimed(String memberid, int couponid) throws Exception {
		for (int i = 0; i < rows("membercoupons").length(); i++) {
			JSONObject row = rows("membercoupons").getJSONObject(i);
			if (row.getString("memberid").equals(memberid) && row.optInt("couponid") == couponid) {
				return true;
			}
		}
		return false;
	}

	/** The coupons not past their enddate, each with whether the account has claimed it. */
	private JSONObject coupons(Map<String, String> form) throws Exception {
		String today = LocalDate.now().toString();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < rows("coupons").length(); i++) {
			if (rows("coupons").getJSONObject(i).getString("enddate").compareTo(today) >= 0) {
				rows.add(rows("coupons").getJSONObject(i));
			}
		}
		JSONObject answer = Backend.page(rows, form, "id", "begindate", "enddate", "reduce");
		JSONArray elements = answer.getJSONArray("elements");
		for (int i = 0; i < elements.length(); i++) {
			JSONObject element = elements.getJSONObject(i);
			element.put("remark", Backend.find(rows("coupons"), "id", element.optString("id")).getString("name"))
					.put("ishas", claimed(form.get("memberid"), element.getInt("id")));
		}
		return answer;
	}

	/** Stores the coupon among the account's own; once only. */
	private JSONObject claim(Map<String, String> form) throws Exception {
		String memberid = form.get("memberid");
		JSONObject coupon = Backend.find(rows("coupons"), "id", form.get("couponid"));
		if (Backend.find(rows("accounts"), "memberid", memberid) == null) {
			return Backend.answer(0, "请先登录");
		}
		if (coupon == null || coupon.getString("enddate").compareTo(LocalDate.now().toString()) < 0) {
			return Backend.answer(0, "该优惠券已失效");
		}
		if (claimed(memberid, coupon.getInt("id"))) {
			return Backend.answer(0, "您已领取过该优惠券");
		}
		int id = backend.data.getInt("membercouponid") + 1;
		backend.data.put("membercouponid", id);
		rows("membercoupons").put(new JSONObject().put("id", id).put("memberid", memberid)
				.put("couponid", coupon.getInt("id")).put("name", coupon.getString("name"))
				.put("reach", coupon.getString("reach")).put("reduce", coupon.getString("reduce"))
				.put("begindate", coupon.getString("begindate")).put("enddate", coupon.getString("enddate"))
				.put("used", false));
		return Backend.answer(1, "领取成功");
	}
}
