/*
 * Backend replacement, account area: SMS codes, register, password reset, login with a phone and
 * password or with a bound third-party identity, and the pages of aboutus.aspx. The SMS gateway is a
 * device that can't be had here: the code issued for a phone is printed and kept in data "smscodes"
 * {mobile: code} until a call uses it. Third-party identities are kept in data "bindings"
 * {"platform:logintoken": memberid}; the pages in data "pages" {catename: HTML}.
 */
package server;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class Account {
	private static final Random RANDOM = new Random();

	static void register(Backend backend) {
		final JSONObject data = backend.data;
		backend.on("/json/user/checkuser.aspx", form -> checkuser(data, form));
		backend.on("/json/user/register.aspx", form -> register(data, form));
		backend.on("/json/user/changepwd.aspx", form -> changepwd(data, form));
		backend.on("/json/user/login.aspx", form -> login(data, form));
		backend.on("/aboutus.aspx", form -> page(data.getJSONObject("pages").optString(form.get("catename"), null)));
	}

	/** Sends a code to the phone: for "register" it must be new, for "findpwd" registered. */
	private static JSONObject checkuser(JSONObject data, Map<String, String> form) throws Exception {
		String mobile = form.get("mobile");
		boolean registered = Backend.find(data.getJSONArray("accounts"), "mobile", mobile) != null;
		if ("register".equals(form.get("action")) && registered) {
			return Backend.answer(0, "该手机号已注册");
		}
		if ("findpwd".equals(form.get("action")) && !registered) {
			return Backend.answer(0, "该手机号尚未注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		data.getJSONObject("smscodes").put(mobile, code);
		System.out.println("短信验证码 " + mobile + ": " + code);
		return Backend.answer(1, "验证码已发送");
	}

	/** Whether the code is the one issued for the phone; a right code is used up. */
	static boolean useCode(JSONObject data, String mobile, String code) throws Exception {
		JSONObject codes = data.getJSONObject("smscodes");
		if (mobile == null || code == null || !code.equals(codes.optString(mobile, null))) {
			return false;
		}
		codes.remove(mobile);
		return true;
	}

	private static JSONObject register(JSONObject data, Map<String, String> form) throws Exception {
		String mobile = form.get("loginname");
		JSONArray accounts = data.getJSONArray("accounts");
		if (Backend.find(accounts, "mobile", mobile) != null) {
			return Backend.answer(0, "该手机号已注册");
		}
		if (!useCode(data, mobile, form.get("code"))) {
			return Backend.answer(0, "验证码错误");
		}
		int last = 1000;
		for (int i = 0; i < accounts.length(); i++) {
			last = Math.max(last, Integer.parseInt(accounts.getJSONObject(i).getString("memberid")));
		}
		String memberid = String.valueOf(last + 1);
		JSONObject account = new JSONObject().put("memberid", memberid).put("mobile", mobile)
				.put("password", form.get("loginpwd")).put("status", "0").put("date", Competitions.now());
		if (form.containsKey("invitecode")) {
			account.put("invitedby", form.get("invitecode"));
		}
		accounts.put(account);
		bind(data, form, memberid);
		return Backend.answer(1, "注册成功").put("memberid", memberid);
	}

	private static JSONObject changepwd(JSONObject data, Map<String, String> form) throws Exception {
		JSONObject account = Backend.find(data.getJSONArray("accounts"), "mobile", form.get("mobile"));
		if (account == null) {
			return Backend.answer(0, "该手机号尚未注册");
		}
		if (!useCode(data, form.get("mobile"), form.get("code"))) {
			return Backend.answer(0, "验证码错误");
		}
		account.put("password", form.get("newpwd"));
		return Backend.answer(1, "密码已重置").put("memberid", account.getString("memberid"));
	}

	/**
	 * With loginname/loginpwd: the account's password must match; a platform/logintoken sent along is
	 * bound to it. With platform/logintoken alone: the account bound to that identity.
	 */
	private static JSONObject login(JSONObject data, Map<String, String> form) throws Exception {
		JSONArray accounts = data.getJSONArray("accounts");
		JSONObject account;
		if (form.containsKey("loginname")) {
			account = Backend.find(accounts, "mobile", form.get("loginname"));
			if (account == null || !account.getString("password").equals(form.get("loginpwd"))) {
				return Backend.answer(0, "账号或密码错误");
			}
			bind(data, form, account.getString("memberid"));
		} else {
			String memberid = data.getJSONObject("bindings").optString(form.get("platform") + ":" + form.get("logintoken"), null);
			if (memberid == null) {
				return Backend.answer(0, "该账号尚未绑定手机号");
			}
			account = Backend.find(accounts, "memberid", memberid);
		}
		return Backend.answer(1, "登录成功").put("memberid", account.getString("memberid"))
				.put("mobile", account.getString("mobile")).put("status", account.optString("status", "0"));
	}

	private static void bind(JSONObject data, Map<String, String> form, String memberid) throws Exception {
		if (form.containsKey("platform") && form.containsKey("logintoken")) {
			data.getJSONObject("bindings").put(form.get("platform") + ":" + form.get("logintoken"), memberid);
		}
	}

	/** An HTML page: Backend sends an answer as its toString(). */
	private static Object page(String html) throws Exception {
		if (html == null) {
			return Backend.answer(0, "没有这个页面");
		}
		return "<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>";
	}
}
