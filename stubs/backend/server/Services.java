/*
 * Backend replacement (stubs/): service requests (服务需求). Each request of data "requirements"
 * (id, memberid = the customer who posted it, name, cates = category names, serialnumber, fee,
 * status, contactname, contactphone, address, date, arrivetime, finishtime, claim, remark, appeal,
 * imglist = image URLs) moves through the statuses in STATUS; Payment pays one by its serialnumber
 * (3 → 4). The publisher's nickname comes from "accounts".
 */
package server;

import java.util.Map;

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
	}

	private JSONObject detail(Map<String, String> form) throws Exception {
		JSONObject row = Backend.find(backend.data.getJSONArray("requirements"), "id", form.get("id"));
		if (row == null) {
			return Backend.answer(0, "该服务不存在");
		}
		JSONObject poster = Payment.account(backend, row.getString("memberid"));
		JSONObject answer = Backend.answer(1, "成功").put("nickname", poster == null ? "" : poster.optString("nickname"))
				.put("statusvalue", row.getInt("status")).put("status", STATUS[row.getInt("status")]);
		for (String key : new String[] { "serialnumber", "fee", "contactname", "contactphone", "address", "date",
				"arrivetime", "finishtime", "claim", "remark", "appeal", "cates", "imglist" }) {
			answer.put(key, row.get(key));
		}
		return answer;
	}
}
