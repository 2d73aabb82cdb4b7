/*
 * Backend replacement (stubs/): service requests (服务需求). Each request of data "requirements"
 * (id, memberid = the customer who posted it, name, cates = category names, serialnumber, fee,
 * status, contactname, contactphone, address, date, arrivetime, finishtime, claim, remark, appeal,
 * imglist = image URLs) moves through the statuses in STATUS; Payment pays one by its serialnumber
 * (3 → 4). The publisher's nickname comes from "accounts". A member publishes a request (status 1,
 * its categories picked among the "children" of "servicecates", whose fees make its fee; ids from the
 * counter "requirementid") and raises its fee, which leaves the added amount to pay under a new
 * serialnumber (status 3).
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Services {
	/** The status names by status value. */
	static final String[] STATUS = { "", "待选标", "待完成", "待支付", "待确认完成", "待评价", "已评价", "已退款", "", "", "已取消" };

	private final Backend backend;

	private Services(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Services services = new Services(backend);
		backend.on("/json/service/basic/detail.aspx", services::detail);
		backend.on("/json/service/requirement/add.aspx", services::add);
		backend.on("/json/service/requirement/addfee.aspx", services::addFee);
	}

	private JSONObject detail(Map<String, String> form) throws Exception {
		JSONObject row = Backend.find(backend.data.getJSONArray("requirements"), "id", form.get("id"));
		if (row == null) {
			return Backend.answer(0, "该服务不存在");
		}
		JSONObject poster = Payment.account(backend, row.getString("memberid"));
		JSONObject answer = Backend.answer(1, "成功").put("nickname", poster == null ? "" : poster.optString("nickname"))
				// the publisher's chat account, as Competitions gives it
				.put("username", poster == null ? row.getString("memberid") : poster.getString("mobile"))
				.put("statusvalue", row.getInt("status")).put("status", STATUS[row.getInt("status")]);
		for (String key : new String[] { "serialnumber", "fee", "contactname", "contactphone", "address", "date",
				"arrivetime", "finishtime", "claim", "remark", "appeal", "cates", "imglist" }) {
			answer.put(key, row.get(key));
		}
		return answer;
	}

	private JSONArray requirements() throws Exception {
		return backend.data.getJSONArray("requirements");
	}

	/** A new serialnumber for request id: FW, the time and the id. */
	private static String serialnumber(int id) {
		return "FW" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + id;
	}

	/**
	 * Publishes a request: name, cateids (child categories, comma-separated), require, placeid,
	 * address, lng, lat, contactname, contactphone, arrivetime, finishtime, remark, des and the
	 * uploaded images filename0, filename1 ...; its fee is the sum of its categories' fees.
	 */
	private JSONObject add(Map<String, String> form) throws Exception {
		if (Payment.account(backend, form.get("memberid")) == null) {
			return Backend.answer(0, "请先登录");
		}
		for (String key : new String[] { "name", "cateids", "placeid", "address", "contactname", "contactphone",
				"arrivetime", "finishtime" }) {
			if (form.get(key) == null || form.get(key).trim().isEmpty()) {
				return Backend.answer(0, "请填写完整的信息");
			}
		}
		JSONArray cates = new JSONArray();
		BigDecimal fee = BigDecimal.ZERO;
		for (String cateid : form.get("cateids").split(",")) {
			JSONObject cate = child(cateid.trim());
			if (cate == null) {
				return Backend.answer(0, "服务类别不存在");
			}
			cates.put(cate.getString("name"));
			fee = fee.add(new BigDecimal(cate.getString("fee")));
		}
		JSONArray imglist = new JSONArray();
		for (int i = 0; form.containsKey("filename" + i); i++) {
			imglist.put(form.get("filename" + i));
		}
		// ids are never given twice: the counter starts above every seeded id
		int top = 0;
		for (int i = 0; i < requirements().length(); i++) {
			top = Math.max(top, requirements().getJSONObject(i).getInt("id"));
		}
		int id = backend.data.optInt("requirementid", top) + 1;
		backend.data.put("requirementid", id);
		JSONObject row = new JSONObject().put("id", id).put("memberid", form.get("memberid"))
				.put("name", form.get("name")).put("cates", cates).put("cateids", form.get("cateids"))
				.put("serialnumber", serialnumber(id)).put("fee", fee.setScale(2, RoundingMode.HALF_UP).toPlainString()).put("status", 1)
				.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("appeal", "0")
				.put("claim", value(form, "require")).put("imglist", imglist);
		for (String key : new String[] { "placeid", "address", "lng", "lat", "contactname", "contactphone",
				"arrivetime", "finishtime", "remark", "des" }) {
			row.put(key, value(form, key));
		}
		requirements().put(row);
		return Backend.answer(1, "发布成功");
	}

	/** Raises the fee of the member's request requireid by fee; the added amount is paid under a new serialnumber. */
	private JSONObject addFee(Map<String, String> form) throws Exception {
		JSONObject row = Backend.find(requirements(), "id", form.get("requireid"));
		if (row == null || !row.getString("memberid").equals(form.get("memberid"))) {
			return Backend.answer(0, "该服务不存在");
		}
		if (row.getInt("status") != 1 && row.getInt("status") != 3) {
			return Backend.answer(0, "当前状态的服务不能加价");
		}
		BigDecimal added;
		try {
			added = new BigDecimal(value(form, "fee").trim());
		} catch (NumberFormatException e) {
			added = BigDecimal.ZERO;
		}
		if (added.signum() <= 0) {
			return Backend.answer(0, "请输入正确的加价金额");
		}
		String serialnumber = serialnumber(row.getInt("id"));
		row.put("fee", new BigDecimal(row.getString("fee")).add(added).setScale(2, RoundingMode.HALF_UP).toPlainString())
				.put("serialnumber", serialnumber).put("status", 3);
		return Backend.answer(1, "加价成功").put("serialnumber", serialnumber);
	}

	/** The child category with this id, or null. */
	private JSONObject child(String id) throws Exception {
		JSONArray cates = backend.data.getJSONArray("servicecates");
		for (int i = 0; i < cates.length(); i++) {
			JSONArray children = cates.getJSONObject(i).optJSONArray("children");
			JSONObject child = children == null ? null : Backend.find(children, "id", id);
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	private static String value(Map<String, String> form, String key) {
		return form.get(key) == null ? "" : form.get(key);
	}
}
