/*
 * Backend replacement (stubs/): the wallet's withdrawals, pay password and account details. Every
 * movement of a wallet is kept in data "moneymovements" {memberid, date, des, amount "+x"/"-x"}:
 * Payment.debit records what is paid from it (orders, service requests, the deposit) and a
 * withdrawal is such a debit. Top-ups (pay/charge.aspx) would add "+x" rows, but they are paid only
 * by Alipay or WeChat, billing services that are not rebuilt and answer unpaid, so none completes
 * here; the "+" rows are seeded past ones. The pay password that withdrawals ask for is set with an
 * SMS code issued by checkuser.aspx (Account.java) and stored on the account as "paypwd".
 */
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Wallet {
	private static final BigDecimal LEAST_WITHDRAWAL = new BigDecimal(500);

	private final Backend backend;

	private Wallet(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Wallet wallet = new Wallet(backend);
		backend.on("/json/user/withdraw/apply.aspx", wallet::apply);
		backend.on("/json/user/mmbfinance/changepaypwd.aspx", wallet::changepaypwd);
		backend.on("/json/user/mmbfinance/moneydetail.aspx", wallet::moneydetail);
	}

	/** Adds a movement of the member's wallet: amount is signed, e.g. "-240.00". */
	static void record(Backend backend, String memberid, String des, String amount) throws Exception {
		backend.data.getJSONArray("moneymovements")
				.put(new JSONObject().put("memberid", memberid).put("date", Payment.now()).put("des", des).put("amount", amount));
	}

	/** Withdraws at least 500 to an Alipay account, with the pay password, when the balance covers it. */
	private JSONObject apply(Map<String, String> form) throws Exception {
		JSONObject account = Payment.account(backend, form.get("memberid"));
		if (account == null) {
			return Backend.answer(0, "用户不存在");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(form.get("amount")).setScale(2, BigDecimal.ROUND_HALF_UP);
		} catch (RuntimeException e) {
			return Backend.answer(0, "请输入正确的提现金额");
		}
		if (amount.compareTo(LEAST_WITHDRAWAL) < 0) {
			return Backend.answer(0, "提现金额必须大于或等于500！");
		}
		if (!account.has("paypwd")) {
			return Backend.answer(0, "请先设置提现密码");
		}
		if (!account.getString("paypwd").equals(form.get("paypwd"))) {
			return Backend.answer(0, "提现密码错误");
		}
		String des = "提现至支付宝 " + form.get("alipayaccount") + " (" + form.get("name") + ")";
		if (!Payment.debit(backend, account.getString("memberid"), amount.doubleValue(), des)) {
			return Backend.answer(0, "余额不足");
		}
		return Backend.answer(1, "提现申请已提交");
	}

	/** Sets the pay password, given the code sent to the account's own phone. */
	private JSONObject changepaypwd(Map<String, String> form) throws Exception {
		JSONObject account = Payment.account(backend, form.get("memberid"));
		if (account == null) {
			return Backend.answer(0, "用户不存在");
		}
		if (!account.getString("mobile").equals(form.get("mobile"))) {
			return Backend.answer(0, "请填写本账号绑定的手机号");
		}
		if (!Account.useCode(backend.data, form.get("mobile"), form.get("code"))) {
			return Backend.answer(0, "验证码错误");
		}
		account.put("paypwd", form.get("newpwd"));
		return Backend.answer(1, "提现密码设置成功");
	}

	/** The member's movements, newest first; the page pn of ps rows when both are sent. */
	private JSONObject moneydetail(Map<String, String> form) throws Exception {
		JSONArray all = backend.data.optJSONArray("moneymovements");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--) {
			JSONObject row = all.getJSONObject(i);
			if (row.getString("memberid").equals(form.get("memberid"))) {
				rows.add(row);
			}
		}
		return Backend.page(rows, form, "date", "des", "amount");
	}
}
