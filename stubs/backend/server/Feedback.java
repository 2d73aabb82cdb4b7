/*
 * Backend replacement (stubs/): feedback (意见反馈). Each text sent is kept in data "feedback"
 * (id from the counter "feedbackid", memberid, contents, date); an empty text is refused.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

class Feedback {
	static void register(Backend backend) {
		final JSONObject data = backend.data;
		backend.on("/json/user/feedback.aspx", form -> feedback(data, form));
	}

	private static JSONObject feedback(JSONObject data, Map<String, String> form) throws Exception {
		String contents = form.get("contents");
		if (contents == null || contents.trim().isEmpty()) {
			return Backend.answer(0, "请填写反馈内容");
		}
		int id = data.getInt("feedbackid") + 1;
		data.put("feedbackid", id);
		data.getJSONArray("feedback").put(new JSONObject().put("id", id).put("memberid", form.get("memberid"))
				.put("contents", contents).put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return Backend.answer(1, "提交成功，感谢您的反馈");
	}
}
