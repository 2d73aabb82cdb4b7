/*
 * Backend replacement (stubs/), chat: a chat partner's profile, looked up by chat account (the
 * account's mobile number) in the stored accounts.
 */
package server;

import org.json.JSONObject;

class Chat {
	static void register(Backend backend) {
		backend.on("/json/user/chat/getuser.aspx", form -> {
			JSONObject account = Backend.find(backend.data.getJSONArray("accounts"), "mobile", form.get("username"));
			if (account == null) {
				return Backend.answer(0, "用户不存在");
			}
			return Backend.answer(1, "").put("nickname", account.optString("nickname")).put("face", account.optString("face"));
		});
	}
}
