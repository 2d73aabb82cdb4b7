/*
 * Backend replacement (stubs/): money paid in rather than for an order or a service. Wallet
 * top-ups (pay/charge.aspx) are kept in data "charges" (serialnumber, memberid, amount, status 1 =
 * unpaid, date) and are paid only through Alipay or WeChat. The engineer's deposit: its amount is
 * data "depositamount" (engineer/getdeposit.aspx); engineer/paydeposit.aspx pays it from the wallet
 * at once (the account's field "deposit" becomes "2", paid) or, by Alipay or WeChat, keeps it in
 * data "deposits" unpaid. Alipay and WeChat are billing services that are not rebuilt: for them
 * these endpoints only answer the parameter sets their SDKs take, so no money moves there.
 */
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopUpDeposit {
	private final Backend backend;

	private TopUpDeposit(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		TopUpDeposit topUpDeposit = new TopUpDeposit(backend);
		backend.on("/json/pay/charge.aspx", topUpDeposit::charge);
		backend.on("/json/engineer/getdeposit.aspx", topUpDeposit::getdeposit);
		backend.on("/json/engineer/paydeposit.aspx", topUpDeposit::paydeposit);
	}

	/** A new unpaid row in data[key] with a serialnumber never given before. */
	private JSONObject unpaid(String key, String prefix, String memberid, String amount) throws Exception {
		int id = backend.data.optInt("payinid") + 1;
		backend.data.put("payinid", id);
		if (!backend.data.has(key)) {
			backend.data.put(key, new JSONArray());
		}
		JSONObject row = new JSONObject().put("serialnumber", prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id)
				.put("memberid", memberid).put("amount", amount).put("status", 1).put("date", Payment.now());
		backend.data.getJSONArray(key).put(row);
		return row;
	}

	/** A top-up of amount, answered with the Alipay (paytype 2) or WeChat (3) parameter set. */
	private JSONObject charge(Map<String, String> form) throws Exception {
		if (Payment.account(backend, form.get("memberid")) == null) {
			return Backend.answer(0, "用户不存在");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(form.get("amount")).setScale(2, BigDecimal.ROUND_HALF_UP);
		} catch (RuntimeException e) {
			amount = BigDecimal.ZERO;
		}
		if (amount.signum() <= 0) {
			return Backend.answer(0, "请输入正确的充值金额");
		}
		if (!"2".equals(form.get("paytype")) && !"3".equals(form.get("paytype"))) {
			return Backend.answer(0, "请选择支付宝或微信充值");
		}
		JSONObject row = unpaid("charges", "CZ", form.get("memberid"), amount.toPlainString());
		return params(form.get("paytype"), row, "钱包充值");
	}

	private JSONObject getdeposit(Map<String, String> form) throws Exception {
		JSONObject account = Payment.account(backend, form.get("memberid"));
		if (account == null) {
			return Backend.answer(0, "用户不存在");
		}
		return Backend.answer(1, "成功").put("money", backend.data.getString("depositamount"));
	}

	/** The deposit by wallet (paytype 1), Alipay (2) or WeChat (3). */
	private JSONObject paydeposit(Map<String, String> form) throws Exception {
		JSONObject account = Payment.account(backend, form.get("memberid"));
		String amount = backend.data.getString("depositamount");
		if (account == null) {
			return Backend.answer(0, "用户不存在");
		}
		if ("2".equals(account.optString("deposit"))) {
			return Backend.answer(0, "已缴纳保证金");
		}
		if ("1".equals(form.get("paytype"))) {
			if (!Payment.debit(backend, form.get("memberid"), Double.parseDouble(amount), "缴纳保证金")) {
				return Backend.answer(0, "余额不足");
			}
			account.put("deposit", "2");
			return Backend.answer(1, "缴纳成功");
		}
		if (!"2".equals(form.get("paytype")) && !"3".equals(form.get("paytype"))) {
			return Backend.answer(0, "请选择付款方式");
		}
		return params(form.get("paytype"), unpaid("deposits", "BZ", form.get("memberid"), amount), "保证金");
	}

	/** What Alipay's PayTask (paytype 2) or WeChat's PayReq (3) takes to pay the row. */
	private static JSONObject params(String paytype, JSONObject row, String subject) throws Exception {
		String serialnumber = row.getString("serialnumber");
		return ("2".equals(paytype) ? Payment.alipayParams(serialnumber, row.getString("amount"), subject)
				: Payment.wechatParams(serialnumber)).put("serialnumber", serialnumber);
	}
}
