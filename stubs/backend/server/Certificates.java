/*
 * Backend replacement (stubs/): an engineer's own certification, read from the member's entry in
 * "engineers" (see Engineers.java): engineer/info.aspx answers the entry (its type, documents
 * idfront/idback or licenselist, certlist and the rest as stored); certdetail.aspx lists the
 * member's certificate URLs (certlist); certupdate.aspx adds the uploaded files (their part names
 * in certnames) to certlist and removes the URLs given in removecerturls (comma-separated).
 */
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Certificates {
	private final Backend backend;

	private Certificates(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Certificates certificates = new Certificates(backend);
		backend.on("/json/engineer/info.aspx", certificates::info);
		backend.on("/json/engineer/certdetail.aspx", certificates::certdetail);
		backend.on("/json/engineer/certupdate.aspx", certificates::certupdate);
	}

	private JSONObject engineer(Map<String, String> form) throws Exception {
		return Backend.find(backend.data.getJSONArray("engineers"), "memberid", form.get("memberid"));
	}

	/** The member's engineer entry as stored. */
	private JSONObject info(Map<String, String> form) throws Exception {
		JSONObject row = engineer(form);
		if (row == null) {
			return Backend.answer(0, "暂未提交认证资料");
		}
		return new JSONObject(row.toString()).put("res", 1).put("msg", "成功");
	}

	private JSONObject certdetail(Map<String, String> form) throws Exception {
		JSONObject row = engineer(form);
		if (row == null) {
			return Backend.answer(0, "暂未提交认证资料");
		}
		JSONArray certs = row.optJSONArray("certlist");
		if (certs == null) {
			certs = new JSONArray();
		}
		return Backend.list(certs.length(), certs).put("certlist", certs);
	}

	private JSONObject certupdate(Map<String, String> form) throws Exception {
		JSONObject row = engineer(form);
		if (row == null) {
			return Backend.answer(0, "暂未提交认证资料");
		}
		if (!row.has("certlist")) {
			row.put("certlist", new JSONArray());
		}
		JSONArray certs = row.getJSONArray("certlist");
		String names = form.get("certnames");
		if (names != null && !names.isEmpty()) {
			for (String name : names.split(",")) {
				if (form.containsKey(name)) {
					certs.put(form.get(name));
				}
			}
		}
		String removed = form.get("removecerturls");
		if (removed != null && !removed.isEmpty()) {
			for (String url : removed.split(",")) {
				for (int i = certs.length() - 1; i >= 0; i--) {
					if (certs.getString(i).equals(url)) {
						certs.remove(i);
					}
				}
			}
		}
		return Backend.answer(1, "更新成功");
	}
}
