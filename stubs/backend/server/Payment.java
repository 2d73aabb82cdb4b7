/*
 * Backend replacement (stubs/): the wallet and the pay endpoints. Each account's balance is the
 * string "money" on its entry of "accounts". Whatever is paid is found by its serialnumber among
 * the payables (PAYABLES: orders, "orders", status 1 to pay → 2 paid; service requests,
 * "requirements", status 3 → 4). pay/balance.aspx pays one from its payer's wallet when the balance
 * covers it (debit records each movement out of a wallet, see Wallet.java); pay/alipay.aspx and
 * pay/wechat.aspx only answer the parameter sets the Alipay and WeChat SDKs take (those billing
 * services are not rebuilt, so nothing is paid there).
 */
package server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payment {
	/** A kind of payable: its data key, the field with its amount, its status before and after paying. */
	static final class Payable {
		final String key;
		final String amount;
		final int unpaid;
		final int paid;

		Payable(String key, String amount, int unpaid, int paid) {
			this.key = key;
			this.amount = amount;
			this.unpaid = unpaid;
			this.paid = paid;
		}
	}

	static final Payable[] PAYABLES = { new Payable("orders", "payprice", 1, 2), new Payable("requirements", "fee", 3, 4) };

	private final Backend backend;

	private Payment(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Payment payment = new Payment(backend);
		backend.on("/json/user/finance.aspx", payment::finance);
		backend.on("/json/pay/balance.aspx", payment::balance);
		backend.on("/json/pay/alipay.aspx", payment::alipay);
		backend.on("/json/pay/wechat.aspx", payment::wechat);
	}

	// ---- the wallet ----

	static JSONObject account(Backend backend, String memberid) throws Exception {
		return Backend.find(backend.data.getJSONArray("accounts"), "memberid", memberid);
	}

	static BigDecimal money(JSONObject account) {
		return new BigDecimal(account.optString("money", "0")).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Takes amount from the member's wallet when it covers it, recorded as a movement "-amount" with
	 * des (Wallet.java keeps the movements); false (and nothing taken) else.
	 */
	static boolean debit(Backend backend, String memberid, double amount, String des) throws Exception {
		JSONObject account = account(backend, memberid);
		BigDecimal due = BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
		if (account == null || money(account).compareTo(due) < 0) {
			return false;
		}
		account.put("money", money(account).subtract(due).toPlainString());
		Wallet.record(backend, memberid, des, "-" + due.toPlainString());
		return true;
	}

	private JSONObject finance(Map<String, String> form) throws Exception {
		JSONObject account = account(backend, form.get("memberid"));
		if (account == null) {
			return Backend.answer(0, "用户不存在");
		}
		return Backend.answer(1, "成功").put("money", money(account).toPlainString());
	}

	// ---- paying by serialnumber ----

	/** The row with this serialnumber and its kind, or null. */
	private Object[] find(String serialnumber) throws Exception {
		for (Payable kind : PAYABLES) {
			JSONArray rows = backend.data.optJSONArray(kind.key);
			JSONObject row = rows == null || serialnumber == null ? null : Backend.find(rows, "serialnumber", serialnumber);
			if (row != null) {
				return new Object[] { row, kind };
			}
		}
		return null;
	}

	private JSONObject balance(Map<String, String> form) throws Exception {
		Object[] found = find(form.get("serialnumber"));
		if (found == null) {
			return Backend.answer(0, "订单不存在");
		}
		JSONObject row = (JSONObject) found[0];
		Payable kind = (Payable) found[1];
		if (row.getInt("status") != kind.unpaid) {
			return Backend.answer(0, "该订单无需支付");
		}
		if (!debit(backend, row.getString("memberid"), Double.parseDouble(row.getString(kind.amount)), "支付订单 " + row.getString("serialnumber"))) {
			return Backend.answer(0, "余额不足");
		}
		row.put("status", kind.paid);
		row.put("paydate", now());
		return Backend.answer(1, "支付成功");
	}

	private JSONObject alipay(Map<String, String> form) throws Exception {
		Object[] found = find(form.get("serialnumber"));
		if (found == null) {
			return Backend.answer(0, "订单不存在");
		}
		JSONObject row = (JSONObject) found[0];
		if (row.getInt("status") != ((Payable) found[1]).unpaid) {
			return Backend.answer(0, "该订单无需支付");
		}
		return alipayParams(row.getString("serialnumber"), row.getString(((Payable) found[1]).amount), "订单");
	}

	private JSONObject wechat(Map<String, String> form) throws Exception {
		Object[] found = find(form.get("serialnumber"));
		if (found == null) {
			return Backend.answer(0, "订单不存在");
		}
		if (((JSONObject) found[0]).getInt("status") != ((Payable) found[1]).unpaid) {
			return Backend.answer(0, "该订单无需支付");
		}
		return wechatParams(((JSONObject) found[0]).getString("serialnumber"));
	}

	/** What Alipay's PayTask takes to pay the total of serialnumber. */
	static JSONObject alipayParams(String serialnumber, String total, String subject) throws Exception {
		JSONObject answer = Backend.answer(1, "成功").put("partner", "2088000000000000")
				.put("seller_id", "pay@quanbang.example").put("out_trade_no", serialnumber)
				.put("subject", "全帮科技" + subject).put("body", subject).put("total_fee", total)
				.put("notify_url", "http://www.shop.example/json/pay/alipaynotify.aspx")
				.put("service", "mobile.securitypay.pay").put("payment_type", "1").put("charset", "utf-8")
				.put("it_b_pay", "30m").put("return_url", "m.alipay.com");
		return answer.put("sign", sign(answer.toString()));
	}

	/** What WeChat's PayReq takes to pay serialnumber. */
	static JSONObject wechatParams(String serialnumber) throws Exception {
		JSONObject answer = Backend.answer(1, "成功").put("appid", "WX_APP_ID_PLACEHOLDER").put("partnerid", "1900000000")
				.put("prepayid", "wx" + serialnumber).put("noncestr", Long.toHexString(System.nanoTime()))
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay");
		return answer.put("sign", sign(answer.toString()));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Stands for the merchant's signature: a digest of what is signed. */
	private static String sign(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(digest);
	}
}
