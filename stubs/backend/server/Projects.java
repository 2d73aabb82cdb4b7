/*
 * Backend replacement (stubs/): engineering projects (工程接包 / 工程发包). Projects ("projects": id,
 * memberid = the publisher, name, cateids = comma-joined ids of "projectcates", placeid = a
 * district of "areas", address, telephone, lng, lat, capital, begindate, enddate
 * "yyyy-MM-dd HH:mm", authorize = escrowed through the platform, des, date = published, imglist =
 * image URLs) are kept in backend.data; every published project is in the public list too. A
 * member's favourites are "projectcollections" rows (memberid, projectid).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers handlers over the "projects" and "projectcollections" tables in backend.data. list
 * walks projects from newest and filters them by district name, a start window, category and
 * keyword. page then slices the result: pn 2 with ps 10 gives rows 10 to 19, while the total stays
 * the full count. add checks the required fields and that a strict "yyyy-MM-dd HH:mm" end is not
 * before the begin. It takes the id from the counter "projectid", which starts from the last
 * project's id when the counter is absent. delete removes a project only for its publisher, then
 * drops every favourite of that project.
 */
public class Projects {
	private final Backend backend;

	private Projects(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Projects projects = new Projects(backend);
		backend.on("/json/project/category/list.aspx", projects::categories);
		backend.on("/json/project/basic/list.aspx", projects::list);
		backend.on("/json/project/basic/detail.aspx", projects::detail);
		backend.on("/json/project/collection/add.aspx", projects::collect);
		backend.on("/json/project/collection/delete.aspx", projects::uncollect);
		backend.on("/json/project/collection/list.aspx", projects::collected);
		backend.on("/json/project/requirement/add.aspx", projects::add);
		backend.on("/json/project/requirement/list.aspx", projects::mine);
		backend.on("/json/project/requirement/delete.aspx", projects::delete);
	}

	private JSONArray projects() throws Exception {
		return backend.data.getJSONArray("projects");
	}

	private JSONArray collections() throws Exception {
		return backend.data.getJSONArray("projectcollections");
	}

	private JSONObject categories(Map<String, String> form) throws Exception {
		JSONArray cates = backend.data.getJSONArray("projectcates");
		return Backend.list(cates.length(), cates);
	}

	/** The names of the project's categories. */
	private JSONArray cates(JSONObject project) throws Exception {
		JSONArray names = new JSONArray();
		for (String id : project.getString("cateids").split(",")) {
			JSONObject cate = Backend.find(backend.data.getJSONArray("projectcates"), "id", id.trim());
			if (cate != null) {
				names.put(cate.getString("name"));
			}
		}
		return names;
	}

	/** A list row, the project's id under the given key. */
	private JSONObject row(JSONObject project, String idKey) throws Exception {
		return new JSONObject().put(idKey, project.getInt("id")).put("name", project.getString("name"))
				.put("cates", cates(project)).put("address", project.getString("address"))
				.put("authorize", project.getBoolean("authorize")).put("date", project.getString("date"));
	}

	/** The page pn of ps rows when both are sent, else all of them. */
	private static JSONObject page(List<JSONObject> rows, Map<String, String> form) throws Exception {
		int ps = form.containsKey("ps") ? Integer.parseInt(form.get("ps")) : rows.size();
		int from = form.containsKey("pn") ? (Integer.parseInt(form.get("pn")) - 1) * ps : 0;
		JSONArray elements = new JSONArray();
		for (int i = Math.max(0, from); i < Math.min(rows.size(), from + ps); i++) {
			elements.put(rows.get(i));
		}
		return Backend.list(rows.size(), elements);
	}

	/**
	 * All projects from newest, narrowed by district name (address), start within 7/14/30 days from
	 * now (date 1/2/3; 0 or empty = any), category (cateid) and keyword (kw, in name or description).
	 */
	private JSONObject list(Map<String, String> form) throws Exception {
		String address = form.get("address"), date = form.get("date"), cateid = form.get("cateid"), kw = form.get("kw");
		long now = System.currentTimeMillis();
		long until = date == null || date.isEmpty() || date.equals("0") ? Long.MAX_VALUE
				: now + new int[] { 0, 7, 14, 30 }[Integer.parseInt(date)] * 86400000L;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = projects().length() - 1; i >= 0; i--) {
			JSONObject project = projects().getJSONObject(i);
			JSONObject area = Backend.find(backend.data.getJSONArray("areas"), "id", project.getString("placeid"));
			long begin = format.parse(project.getString("begindate")).getTime();
			if ((address == null || address.isEmpty() || area != null && area.getString("name").equals(address))
					&& (until == Long.MAX_VALUE || begin >= now && begin <= until)
					&& (cateid == null || cateid.isEmpty() || ("," + project.getString("cateids") + ",").contains("," + cateid + ","))
					&& (kw == null || project.getString("name").contains(kw) || project.getString("des").contains(kw))) {
				rows.add(row(project, "id"));
			}
		}
		return page(rows, form);
	}

	private JSONObject detail(Map<String, String> form) throws Exception {
		JSONObject project = Backend.find(projects(), "id", form.get("id"));
		if (project == null) {
			return Backend.answer(0, "该工程不存在");
		}
		JSONObject publisher = Backend.find(backend.data.getJSONArray("accounts"), "memberid", project.getString("memberid"));
		return Backend.answer(1, "成功").put("name", project.getString("name"))
				.put("nickname", publisher == null ? "" : publisher.optString("nickname"))
				.put("iscollect", collection(form.get("memberid"), form.get("id")) >= 0)
				.put("contactphone", project.getString("telephone")).put("address", project.getString("address"))
				.put("capital", project.getString("capital")).put("begindate", project.getString("begindate"))
				.put("enddate", project.getString("enddate")).put("des", project.getString("des"))
				.put("cates", cates(project)).put("imglist", project.getJSONArray("imglist"));
	}

	/** The index of the member's favourite of the project, or -1. */
	private int collection(String memberid, String projectid) throws Exception {
		for (int i = 0; i < collections().length(); i++) {
			JSONObject row = collections().getJSONObject(i);
			if (row.getString("memberid").equals(memberid) && row.getString("projectid").equals(projectid)) {
				return i;
			}
		}
		return -1;
	}

	private JSONObject collect(Map<String, String> form) throws Exception {
		if (Backend.find(backend.data.getJSONArray("accounts"), "memberid", form.get("memberid")) == null) {
			return Backend.answer(0, "请先登录");
		}
		if (Backend.find(projects(), "id", form.get("projectid")) == null) {
			return Backend.answer(0, "该工程不存在");
		}
		if (collection(form.get("memberid"), form.get("projectid")) >= 0) {
			return Backend.answer(0, "您已收藏过该工程");
		}
		collections().put(new JSONObject().put("memberid", form.get("memberid")).put("projectid", form.get("projectid")));
		return Backend.answer(1, "收藏成功");
	}

	private JSONObject uncollect(Map<String, String> form) throws Exception {
		int i = collection(form.get("memberid"), form.get("projectid"));
		if (i < 0) {
			return Backend.answer(0, "未收藏该工程");
		}
		collections().remove(i);
		return Backend.answer(1, "取消收藏成功");
	}

	/** The member's favourites, newest first. */
	private JSONObject collected(Map<String, String> form) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = collections().length() - 1; i >= 0; i--) {
			JSONObject row = collections().getJSONObject(i);
			JSONObject project = Backend.find(projects(), "id", row.getString("projectid"));
			if (row.getString("memberid").equals(form.get("memberid")) && project != null) {
				rows.add(row(project, "projectid"));
			}
		}
		return page(rows, form);
	}

	/** Publishes a project for the member, with the uploaded images filename0, filename1 ... */
	private JSONObject add(Map<String, String> form) throws Exception {
		if (Backend.find(backend.data.getJSONArray("accounts"), "memberid", form.get("memberid")) == null) {
			return Backend.answer(0, "请先登录");
		}
		for (String key : new String[] { "name", "cateids", "placeid", "address", "telephone", "begindate", "enddate", "des" }) {
			if (form.get(key) == null || form.get(key).trim().isEmpty()) {
				return Backend.answer(0, "请填写完整的信息");
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setLenient(false);
		try {
			if (format.parse(form.get("enddate")).before(format.parse(form.get("begindate")))) {
				return Backend.answer(0, "结束时间不能早于开始时间");
			}
		} catch (java.text.ParseException e) {
			return Backend.answer(0, "时间格式有误");
		}
		JSONArray imglist = new JSONArray();
		for (int i = 0; form.containsKey("filename" + i); i++) {
			imglist.put(form.get("filename" + i));
		}
		// ids are never given twice, even after the newest project is deleted
		int id = backend.data.optInt("projectid", projects().length() == 0 ? 0
				: projects().getJSONObject(projects().length() - 1).getInt("id")) + 1;
		backend.data.put("projectid", id);
		projects().put(new JSONObject().put("id", id).put("memberid", form.get("memberid")).put("name", form.get("name"))
				.put("cateids", form.get("cateids")).put("placeid", form.get("placeid")).put("address", form.get("address"))
				.put("telephone", form.get("telephone")).put("lng", form.get("lng")).put("lat", form.get("lat"))
				.put("capital", form.containsKey("capital") ? form.get("capital") : "")
				.put("begindate", form.get("begindate")).put("enddate", form.get("enddate"))
				.put("authorize", "true".equals(form.get("authorize"))).put("des", form.get("des"))
				.put("date", format.format(new Date())).put("imglist", imglist));
		return Backend.answer(1, "发布成功");
	}

	/** The member's own projects, newest first. */
	private JSONObject mine(Map<String, String> form) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = projects().length() - 1; i >= 0; i--) {
			JSONObject project = projects().getJSONObject(i);
			if (project.getString("memberid").equals(form.get("memberid"))) {
				rows.add(row(project, "id"));
			}
		}
		return page(rows, form);
	}

	private JSONObject delete(Map<String, String> form) throws Exception {
		for (int i = 0; i < projects().length(); i++) {
			JSONObject project = projects().getJSONObject(i);
			if (project.optString("id").equals(form.get("id")) && project.getString("memberid").equals(form.get("memberid"))) {
				projects().remove(i);
				for (int j = collections().length() - 1; j >= 0; j--) {
					if (collections().getJSONObject(j).getString("projectid").equals(form.get("id"))) {
						collections().remove(j);
					}
				}
				return Backend.answer(1, "删除成功");
			}
		}
		return Backend.answer(0, "该工程不存在");
	}
}
