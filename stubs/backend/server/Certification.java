/*
 * Backend replacement (stubs/): an engineer's certification request (engineer/authentic.aspx, a
 * multipart form). It is stored as the member's entry in "engineers" (see Engineers.java), made
 * with an id from the counter "engineerid" when the member has none, or else with its documents
 * replaced: type 1 = a person (age, workage, idfront, idback, certlist from the parts named in
 * certnames) or 2 = a company (founddate, telephone, licenselist from licensenames, certlist =
 * its qualification certificates from lce), with name, areas = [placeid], cateids, address,
 * lat/lng, face when sent, and state 1 = under review (its "status" stays the deposit, 1 unpaid
 * for a new entry). Approving it is the server's own work,
 * which the app has no call for. A request missing a required field is refused with its msg.
 */
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Certification {
	/** The fields that belong to one kind of request and go when the member sends another. */
	private static final String[] DOCUMENTS = { "age", "workage", "idfront", "idback", "founddate", "telephone",
			"licenselist", "certlist" };

	private final Backend backend;

	private Certification(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Certification certification = new Certification(backend);
		backend.on("/json/engineer/authentic.aspx", certification::authentic);
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/** The URLs of the uploaded parts named (comma-separated) in names, in that order. */
	private static JSONArray files(Map<String, String> form, String names) {
		JSONArray urls = new JSONArray();
		if (!empty(names)) {
			for (String name : names.split(",")) {
				if (!empty(form.get(name))) {
					urls.put(form.get(name));
				}
			}
		}
		return urls;
	}

	private JSONObject authentic(Map<String, String> form) throws Exception {
		String type = form.get("type");
		if (Backend.find(backend.data.getJSONArray("accounts"), "memberid", form.get("memberid")) == null) {
			return Backend.answer(0, "请先登录");
		}
		if (!"1".equals(type) && !"2".equals(type)) {
			return Backend.answer(0, "认证类型不正确");
		}
		if (empty(form.get("name"))) {
			return Backend.answer(0, "姓名不能为空");
		}
		if (empty(form.get("placeid"))) {
			return Backend.answer(0, "服务区域不能为空");
		}
		if (empty(form.get("address")) || empty(form.get("lat")) || empty(form.get("lng"))) {
			return Backend.answer(0, "地址不能为空");
		}
		JSONArray licenses = files(form, form.get("licensenames"));
		if ("1".equals(type)) {
			if (empty(form.get("age")) || empty(form.get("workage"))) {
				return Backend.answer(0, "年龄和工龄不能为空");
			}
			if (empty(form.get("idfront")) || empty(form.get("idback"))) {
				return Backend.answer(0, "身份证正面或者反面不能为空");
			}
		} else {
			if (empty(form.get("founddate")) || empty(form.get("telephone"))) {
				return Backend.answer(0, "成立时间和电话不能为空");
			}
			if (licenses.length() == 0) {
				return Backend.answer(0, "营业执照不能为空");
			}
		}

		JSONArray engineers = backend.data.getJSONArray("engineers");
		JSONObject row = Backend.find(engineers, "memberid", form.get("memberid"));
		if (row == null) {
			int id = backend.data.getInt("engineerid") + 1;
			backend.data.put("engineerid", id);
			row = new JSONObject().put("id", id).put("memberid", form.get("memberid")).put("ordercount", 0)
					.put("score", "0").put("face", "").put("status", 1);
			engineers.put(row);
		}
		for (String document : DOCUMENTS) {
			row.remove(document);
		}
		JSONArray cateids = new JSONArray();
		for (String cateid : form.containsKey("cateids") ? form.get("cateids").split(",") : new String[0]) {
			if (!empty(cateid)) {
				cateids.put(Integer.parseInt(cateid.trim()));
			}
		}
		row.put("type", Integer.parseInt(type)).put("name", form.get("name"))
				.put("areas", new JSONArray().put(form.get("placeid"))).put("cateids", cateids)
				.put("address", form.get("address")).put("lat", form.get("lat")).put("lng", form.get("lng"))
				.put("state", 1);
		if (!empty(form.get("face"))) {
			row.put("face", form.get("face"));
		}
		if ("1".equals(type)) {
			row.put("age", Integer.parseInt(form.get("age"))).put("workage", Integer.parseInt(form.get("workage")))
					.put("idfront", form.get("idfront")).put("idback", form.get("idback"))
					.put("certlist", files(form, form.get("certnames")));
		} else {
			row.put("founddate", form.get("founddate")).put("telephone", form.get("telephone"))
					.put("licenselist", licenses).put("certlist", files(form, form.get("lce")));
		}
		return Backend.answer(1, "提交成功，请等待审核");
	}
}
