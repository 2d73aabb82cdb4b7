/*
 * Backend replacement (stubs/): invoices for finished service requests (申请发票). An application
 * ("receipts": id, memberid, requireids, total, type 1 普通 / 2 增值, receiptmethod 1 纸质 / 2 电子,
 * receipttarget 1 个人 / 2 企业, receipthead, address, phone, tfn, laccount, bank, add, date) covers
 * some of the member's finished (已评价) requests of data "requirements", whose fees must come to at
 * least 1000. A request's "receiptstatus" (1 未开票, 2 开票申请中, 3 已开票), which the list shows, goes
 * to 2 when an application covers it, and a request is invoiced only once.
 */
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Receipts {
	/** A request's status once the customer has rated it: the service is finished. */
	private static final int FINISHED = 6;

	private final Backend backend;

	private Receipts(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Receipts receipts = new Receipts(backend);
		backend.on("/json/service/receipt/apply.aspx", receipts::apply);
	}

	/** Applies for one invoice over the requests requireids ("20, 21"). */
	private JSONObject apply(Map<String, String> form) throws Exception {
		String memberid = form.get("memberid");
		JSONArray requirements = backend.data.getJSONArray("requirements");
		JSONArray ids = new JSONArray();
		JSONArray covered = new JSONArray();
		BigDecimal total = BigDecimal.ZERO;
		for (String id : form.containsKey("requireids") ? form.get("requireids").split(",") : new String[0]) {
			JSONObject row = id.trim().isEmpty() ? null : Backend.find(requirements, "id", id.trim());
			if (row == null || !row.getString("memberid").equals(memberid) || row.getInt("status") != FINISHED) {
				return Backend.answer(0, "只能为自己已完成的服务订单申请发票");
			}
			if (row.optInt("receiptstatus", 1) != 1) {
				return Backend.answer(0, "订单" + row.getString("serialnumber") + "已申请过发票");
			}
			ids.put(row.getInt("id"));
			covered.put(row);
			total = total.add(new BigDecimal(row.getString("fee")));
		}
		if (ids.length() == 0) {
			return Backend.answer(0, "请选择要开票的服务订单");
		}
		if (total.compareTo(new BigDecimal(1000)) < 0) {
			return Backend.answer(0, "申请发票的金额必须大于或等于1000");
		}
		int id = backend.data.optInt("receiptid", 0) + 1;
		backend.data.put("receiptid", id);
		JSONObject receipt = new JSONObject().put("id", id).put("memberid", memberid).put("requireids", ids)
				.put("total", total.setScale(2).toPlainString())
				.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		for (String key : new String[] { "type", "receiptmethod", "receipttarget", "receipthead", "address", "phone",
				"tfn", "laccount", "bank", "add" }) {
			receipt.put(key, form.containsKey(key) ? form.get(key) : "");
		}
		if (!backend.data.has("receipts")) {
			backend.data.put("receipts", new JSONArray());
		}
		backend.data.getJSONArray("receipts").put(receipt);
		for (int i = 0; i < covered.length(); i++) {
			covered.getJSONObject(i).put("receiptstatus", 2);
		}
		return Backend.answer(1, "发票申请已提交");
	}
}
