/*
 * Backend replacement (stubs/): the forum (发现) and the news (资讯). Posts ("posts": id, memberid, contents, date,
 * imglist, zanby = the members who liked it) and their replies ("replies": dynamicid, memberid,
 * contents, date) are kept in backend.data; the author's nickname and face come from "accounts".
 * News categories ("newscates": id, name) and articles ("news": id, cateid, title, date, contents,
 * iconimgurl, rawimgurl) too.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Social {
	private final Backend backend;

	private Social(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Social social = new Social(backend);
		backend.on("/json/social/dynamic/list.aspx", form -> social.list(form, null));
		backend.on("/json/social/mmbdynamic/list.aspx", form -> social.list(form, form.get("memberid")));
		backend.on("/json/social/dynamic/detail.aspx", social::detail);
		backend.on("/json/social/zan/add.aspx", form -> social.zan(form, true));
		backend.on("/json/social/zan/delete.aspx", form -> social.zan(form, false));
		backend.on("/json/social/reply/list.aspx", social::replies);
		backend.on("/json/social/reply/add.aspx", social::reply);
		backend.on("/json/social/mmbdynamic/add.aspx", social::add);
		backend.on("/json/news/catelist.aspx", form -> Backend.answer(1, "成功")
				.put("elements", backend.data.getJSONArray("newscates")));
		backend.on("/json/news/list.aspx", form -> newsList(backend, form));
		backend.on("/json/news/detail.aspx", form -> {
			JSONObject article = Backend.find(backend.data.getJSONArray("news"), "id", form.get("id"));
			if (article == null) {
				return Backend.answer(0, "资讯不存在");
			}
			return Backend.answer(1, "成功").put("title", article.getString("title")).put("date", article.getString("date"))
					.put("contents", article.getString("contents")).put("rawimgurl", article.getString("rawimgurl"));
		});
	}

	private JSONArray posts() throws Exception {
		return backend.data.getJSONArray("posts");
	}

	/** All posts, or one member's, newest first, one page of them. */
	private JSONObject list(Map<String, String> form, String author) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = posts().length() - 1; i >= 0; i--) {
			JSONObject post = posts().getJSONObject(i);
			if (author == null || author.equals(post.getString("memberid"))) {
				rows.add(post);
			}
		}
		int ps = Integer.parseInt(form.get("ps"));
		int from = (Integer.parseInt(form.get("pn")) - 1) * ps;
		JSONArray elements = new JSONArray();
		for (int i = from; i < Math.min(rows.size(), from + ps); i++) {
			elements.put(show(rows.get(i), form.get("memberid")));
		}
		return Backend.list(rows.size(), elements);
	}

	/** A post as the app reads it, seen by the given member. */
	private JSONObject show(JSONObject post, String memberid) throws Exception {
		JSONObject author = Backend.find(backend.data.getJSONArray("accounts"), "memberid", post.getString("memberid"));
		JSONArray zanby = post.getJSONArray("zanby");
		boolean haszan = false;
		for (int i = 0; i < zanby.length(); i++) {
			haszan |= zanby.getString(i).equals(memberid);
		}
		return new JSONObject().put("id", post.getInt("id")).put("nickname", author.optString("nickname"))
				.put("face", author.optString("face")).put("date", post.getString("date"))
				.put("contents", post.getString("contents")).put("imglist", post.getJSONArray("imglist"))
				.put("replycount", replies(post.getInt("id")).size()).put("zan", zanby.length()).put("haszan", haszan);
	}

	private JSONObject post(String id) throws Exception {
		return Backend.find(posts(), "id", id);
	}

	private JSONObject detail(Map<String, String> form) throws Exception {
		JSONObject post = post(form.get("id"));
		if (post == null) {
			return Backend.answer(0, "帖子不存在");
		}
		return show(post, form.get("memberid")).put("res", 1).put("msg", "成功");
	}

	/** Likes (add) or unlikes a post: type 3 is a post. */
	private JSONObject zan(Map<String, String> form, boolean add) throws Exception {
		JSONObject post = post(form.get("id"));
		if (!"3".equals(form.get("type")) || post == null) {
			return Backend.answer(0, "帖子不存在");
		}
		JSONArray zanby = post.getJSONArray("zanby");
		for (int i = 0; i < zanby.length(); i++) {
			if (zanby.getString(i).equals(form.get("memberid"))) {
				if (add) {
					return Backend.answer(0, "您已经赞过了");
				}
				zanby.remove(i);
				return Backend.answer(1, "取消点赞成功");
			}
		}
		if (!add) {
			return Backend.answer(0, "您还没有赞过");
		}
		zanby.put(form.get("memberid"));
		return Backend.answer(1, "点赞成功");
	}

	private List<JSONObject> replies(int dynamicid) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray replies = backend.data.getJSONArray("replies");
		for (int i = 0; i < replies.length(); i++) {
			if (replies.getJSONObject(i).getInt("dynamicid") == dynamicid) {
				rows.add(replies.getJSONObject(i));
			}
		}
		return rows;
	}

	/** A post's replies, oldest first. */
	private JSONObject replies(Map<String, String> form) throws Exception {
		if (post(form.get("dynamicid")) == null) {
			return Backend.answer(0, "帖子不存在");
		}
		JSONArray elements = new JSONArray();
		for (JSONObject reply : replies(Integer.parseInt(form.get("dynamicid")))) {
			JSONObject author = Backend.find(backend.data.getJSONArray("accounts"), "memberid", reply.getString("memberid"));
			elements.put(new JSONObject().put("nickname", author.optString("nickname")).put("face", author.optString("face"))
					.put("date", reply.getString("date")).put("contents", reply.getString("contents")));
		}
		return Backend.list(elements.length(), elements);
	}

	private JSONObject reply(Map<String, String> form) throws Exception {
		if (post(form.get("dynamicid")) == null) {
			return Backend.answer(0, "帖子不存在");
		}
		if (form.get("contents") == null || form.get("contents").trim().isEmpty()) {
			return Backend.answer(0, "评论内容不能为空");
		}
		backend.data.getJSONArray("replies").put(new JSONObject().put("dynamicid", Integer.parseInt(form.get("dynamicid")))
				.put("memberid", form.get("memberid")).put("contents", form.get("contents")).put("date", Competitions.now()));
		return Backend.answer(1, "评论成功");
	}

	/** A new post: contents and the uploaded images filename0, filename1 ... */
	private JSONObject add(Map<String, String> form) throws Exception {
		if (Backend.find(backend.data.getJSONArray("accounts"), "memberid", form.get("memberid")) == null) {
			return Backend.answer(0, "请先登录");
		}
		if (form.get("contents") == null || form.get("contents").trim().isEmpty()) {
			return Backend.answer(0, "帖子内容不能为空");
		}
		JSONArray imglist = new JSONArray();
		for (int i = 0; form.containsKey("filename" + i); i++) {
			imglist.put(new JSONObject().put("iconimgurl", form.get("filename" + i)));
		}
		int id = posts().getJSONObject(posts().length() - 1).getInt("id") + 1;
		posts().put(new JSONObject().put("id", id).put("memberid", form.get("memberid")).put("contents", form.get("contents"))
				.put("date", Competitions.now()).put("imglist", imglist).put("zanby", new JSONArray()));
		return Backend.answer(1, "发布成功");
	}

	// ---- news ----

	/** One category's articles, newest first, one page of them. */
	private static JSONObject newsList(Backend backend, Map<String, String> form) throws Exception {
		JSONArray news = backend.data.getJSONArray("news");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = news.length() - 1; i >= 0; i--) {
			if (news.getJSONObject(i).optString("cateid").equals(form.get("cateid"))) {
				rows.add(news.getJSONObject(i));
			}
		}
		int ps = Integer.parseInt(form.get("ps"));
		int from = (Integer.parseInt(form.get("pn")) - 1) * ps;
		JSONArray elements = new JSONArray();
		for (int i = from; i < Math.min(rows.size(), from + ps); i++) {
			JSONObject row = rows.get(i);
			elements.put(new JSONObject().put("id", row.getInt("id")).put("title", row.getString("title"))
					.put("date", row.getString("date")).put("contents", row.getString("contents"))
					.put("iconimgurl", row.getString("iconimgurl")));
		}
		return Backend.list(rows.size(), elements);
	}
}
