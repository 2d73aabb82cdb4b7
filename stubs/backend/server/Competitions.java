/*
 * Backend replacement (stubs/): the customer's side of a service request once it is posted: the
 * engineers' bids ("competitions": id, requireid, eid = engineer id of "engineers", memberid = the
 * engineer's account, repairfee = the engineer's quote, arrivetime, remark, status = a value of
 * BID_STATUS), the message thread on a bid ("competitionremarks": id, cid, memberid, contents, date),
 * appeals ("petitions") and reviews (Engineers' "servicecomments"; the engineer's of the customer in
 * "customercomments": id, memberid = the customer, eid, requireid, score, contents, date).
 *
 * A request ("requirements", see Services) goes 1 待选标 → (the customer accepts a bid) 2 待完成 →
 * (the engineer confirms the order: the request's fee becomes the bid's quote) 3 待支付/加价 →
 * (pay/balance.aspx, Payment) 4 待确认完成 → (the customer confirms, once the engineer has reported
 * the task done) 5 待评价 → (the customer reviews) 6 已评价; 10 cancelled by the customer while
 * 待选标. A fee raised in 3 (requirement/addfee.aspx) keeps it at 3 with the higher fee.
 * A bid goes 1 竞标中 → 2 中标 (or 3 被拒绝, which its engineer may delete) → 4 已确认订单 → (the
 * engineer reports the task done once paid) 6 → (the customer confirms) 7 待评价 → (the engineer
 * reviews the customer) 8 已评价; 10 withdrawn by its engineer: while 竞标中 (requirement/update.aspx),
 * or once chosen (competition/update.aspx, the request then waits for another bid again, and the
 * bids refused when it was chosen are 竞标中 again).
 * competition/update.aspx moves a bid and its request by the rows of TRANSITIONS; what a row does
 * not allow is refused with its msg.
 *
 * The customer's list (requirement/list.aspx) groups the statuses by the code its tab sends
 * (TABS): 10 the requests without an engineer (待选标 and cancelled), 3 those in progress (待完成 to
 * 待评价), 4 the finished ones (已评价, 已退款). The engineer's list of bids (competition/list.aspx)
 * likewise (BID_TABS): 3 the bids not (or no longer) chosen, 4 the orders in progress, 5 those done.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Competitions {
	/** The bid status names by status value. */
	static final String[] BID_STATUS = { "", "竞标中", "中标", "被拒绝", "已确认订单", "已支付", "已完成", "待评价", "已评价", "", "已取消" };

	/** The request statuses that each tab code of requirement/list.aspx lists. */
	static final Map<String, int[]> TABS = new java.util.HashMap<String, int[]>();
	static {
		TABS.put("10", new int[] { 1, 10 });
		TABS.put("3", new int[] { 2, 3, 4, 5 });
		TABS.put("4", new int[] { 6, 7 });
	}

	/** The bid statuses that each tab code of competition/list.aspx lists. */
	static final Map<String, int[]> BID_TABS = new java.util.HashMap<String, int[]>();
	static {
		BID_TABS.put("3", new int[] { 1, 3, 10 });
		BID_TABS.put("4", new int[] { 2, 4, 5, 6 });
		BID_TABS.put("5", new int[] { 7, 8 });
	}

	/** One move of competition/update.aspx: who sends it, from which states, to which, or why not. */
	static final class Transition {
		final int status;
		final boolean byCustomer;
		final int requestFrom, bidFrom, requestTo, bidTo;
		final String done, refused;

		Transition(int status, boolean byCustomer, int requestFrom, int bidFrom, int requestTo, int bidTo, String done,
				String refused) {
			this.status = status;
			this.byCustomer = byCustomer;
			this.requestFrom = requestFrom;
			this.bidFrom = bidFrom;
			this.requestTo = requestTo;
			this.bidTo = bidTo;
			this.done = done;
			this.refused = refused;
		}
	}

	/**
	 * The moves by the status sent. Accepting a bid also refuses the request's other open bids;
	 * confirming the order makes the bid's quote the request's fee.
	 */
	static final Transition[] TRANSITIONS = {
			new Transition(2, true, 1, 1, 2, 2, "选标成功", "该工程师不能再被选中"),
			new Transition(3, true, 1, 1, 1, 3, "已拒绝该工程师", "该工程师不能再被拒绝"),
			new Transition(5, true, 4, 6, 5, 7, "已确认完成", "等待工程师确认完成"),
			new Transition(4, false, 2, 2, 3, 4, "已确认订单", "当前状态的订单不能确认"),
			new Transition(6, false, 4, 4, 4, 6, "已提交任务完成", "等待用户付款"),
			new Transition(10, false, 2, 2, 1, 10, "订单已取消", "当前状态的订单不能取消"), };

	private final Backend backend;

	private Competitions(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Competitions competitions = new Competitions(backend);
		backend.on("/json/service/requirement/list.aspx", competitions::list);
		backend.on("/json/service/requirement/update.aspx", competitions::cancel);
		backend.on("/json/service/competition/engineerlist.aspx", competitions::engineers);
		backend.on("/json/service/competition/list.aspx", competitions::mine);
		backend.on("/json/service/competition/delete.aspx", competitions::delete);
		backend.on("/json/service/competition/detail.aspx", competitions::detail);
		backend.on("/json/service/competition/remark.aspx", competitions::remark);
		backend.on("/json/service/competition/update.aspx", competitions::update);
		backend.on("/json/service/comment/add.aspx", competitions::review);
		backend.on("/json/service/petition/add.aspx", competitions::appeal);
		backend.on("/json/service/customercmt/add.aspx", competitions::reviewCustomer);
	}

	private JSONArray rows(String key) throws Exception {
		return backend.data.getJSONArray(key);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The next id of a stored list, kept in data under counter so that no id is given twice. */
	private int nextId(String key, String counter) throws Exception {
		JSONArray rows = rows(key);
		int id = backend.data.optInt(counter, rows.length() == 0 ? 0 : rows.getJSONObject(rows.length() - 1).getInt("id")) + 1;
		backend.data.put(counter, id);
		return id;
	}

	/** The member's own request requireid, or null. */
	private JSONObject own(Map<String, String> form) throws Exception {
		JSONObject request = Backend.find(rows("requirements"), "id", form.get("requireid"));
		return request == null || !request.getString("memberid").equals(form.get("memberid")) ? null : request;
	}

	private List<JSONObject> bids(int requireid) throws Exception {
		List<JSONObject> bids = new ArrayList<JSONObject>();
		for (int i = 0; i < rows("competitions").length(); i++) {
			if (rows("competitions").getJSONObject(i).getInt("requireid") == requireid) {
				bids.add(rows("competitions").getJSONObject(i));
			}
		}
		return bids;
	}

	/** Whether the customer chose the bid: neither open, refused nor withdrawn. */
	private static boolean chosen(JSONObject bid) throws Exception {
		int status = bid.getInt("status");
		return status != 1 && status != 3 && status != 10;
	}

	/** The member's own bid on requireid, or null. */
	private JSONObject ownBid(Map<String, String> form) throws Exception {
		for (JSONObject bid : bids(Integer.parseInt(form.get("requireid")))) {
			if (bid.getString("memberid").equals(form.get("memberid"))) {
				return bid;
			}
		}
		return null;
	}

	/** A page pn of ps of rows, in a list answer. */
	private static JSONObject page(Map<String, String> form, List<JSONObject> rows) throws Exception {
		int ps = form.containsKey("ps") ? Integer.parseInt(form.get("ps")) : rows.size();
		int from = form.containsKey("pn") ? (Integer.parseInt(form.get("pn")) - 1) * ps : 0;
		JSONArray elements = new JSONArray();
		for (JSONObject row : rows.subList(Math.min(rows.size(), from), Math.min(rows.size(), from + ps))) {
			elements.put(row);
		}
		return Backend.list(rows.size(), elements);
	}

	/** A member's chat account: the account's mobile, else its member id. */
	private String username(String memberid) throws Exception {
		JSONObject account = Payment.account(backend, memberid);
		return account == null ? memberid : account.getString("mobile");
	}

	// ---- the customer's requests ----

	/** My requests of the tab's statuses (TABS), newest first, page pn of ps. */
	private JSONObject list(Map<String, String> form) throws Exception {
		int[] statuses = TABS.containsKey(form.get("status")) ? TABS.get(form.get("status")) : new int[0];
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = rows("requirements").length() - 1; i >= 0; i--) {
			JSONObject row = rows("requirements").getJSONObject(i);
			for (int status : statuses) {
				if (row.getInt("status") == status && row.getString("memberid").equals(form.get("memberid"))) {
					mine.add(row);
				}
			}
		}
		int ps = form.containsKey("ps") ? Integer.parseInt(form.get("ps")) : mine.size();
		int from = form.containsKey("pn") ? (Integer.parseInt(form.get("pn")) - 1) * ps : 0;
		JSONArray elements = new JSONArray();
		for (JSONObject row : mine.subList(Math.min(mine.size(), from), Math.min(mine.size(), from + ps))) {
			JSONObject element = new JSONObject().put("statusvalue", row.getInt("status"))
					.put("status", Services.STATUS[row.getInt("status")]).put("receiptstatus", row.optInt("receiptstatus", 1));
			for (String key : new String[] { "id", "name", "fee", "serialnumber", "arrivetime", "address", "contactname",
					"contactphone" }) {
				element.put(key, row.get(key));
			}
			elements.put(element);
		}
		return Backend.list(mine.size(), elements);
	}

	/**
	 * Cancels my request (status 10, with its reason) while it waits for an engineer; sent by an
	 * engineer, withdraws the engineer's bid on it while 竞标中.
	 */
	private JSONObject cancel(Map<String, String> form) throws Exception {
		JSONObject request = own(form);
		JSONObject bid = request == null && Backend.find(rows("requirements"), "id", form.get("requireid")) != null
				? ownBid(form) : null;
		if (bid != null) {
			if (!"10".equals(form.get("status")) || bid.getInt("status") != 1) {
				return Backend.answer(0, "当前状态的竞标不能取消");
			}
			bid.put("status", 10).put("reason", form.containsKey("reason") ? form.get("reason") : "");
			return Backend.answer(1, "取消成功");
		}
		if (request == null) {
			return Backend.answer(0, "该服务不存在");
		}
		if (!"10".equals(form.get("status")) || request.getInt("status") != 1) {
			return Backend.answer(0, "当前状态的服务不能取消");
		}
		request.put("status", 10).put("reason", form.containsKey("reason") ? form.get("reason") : "");
		return Backend.answer(1, "取消成功");
	}

	// ---- the bids ----

	/** The bids on my request, each with its engineer's name, picture and chat account. */
	private JSONObject engineers(Map<String, String> form) throws Exception {
		JSONObject request = own(form);
		if (request == null) {
			return Backend.answer(0, "该服务不存在");
		}
		JSONArray elements = new JSONArray();
		for (JSONObject bid : bids(request.getInt("id"))) {
			JSONObject engineer = Backend.find(rows("engineers"), "id", bid.getString("eid"));
			elements.put(new JSONObject().put("id", bid.getInt("id")).put("eid", bid.getInt("eid"))
					.put("fee", request.getString("fee")).put("repairfee", bid.getString("repairfee"))
					.put("arrivetime", bid.getString("arrivetime")).put("remark", bid.getString("remark"))
					.put("name", engineer.getString("name")).put("face", engineer.getString("face"))
					.put("statusvalue", bid.getInt("status")).put("status", BID_STATUS[bid.getInt("status")])
					.put("username", username(bid.getString("memberid"))));
		}
		return Backend.list(elements.length(), elements);
	}

	/**
	 * The bid on requireid that member sees: the customer the engineer chosen, an engineer its own;
	 * with the engineer's card and the message thread (myself marks the member's own messages).
	 */
	private JSONObject detail(Map<String, String> form) throws Exception {
		JSONObject request = Backend.find(rows("requirements"), "id", form.get("requireid"));
		if (request == null) {
			return Backend.answer(0, "该服务不存在");
		}
		String memberid = form.get("memberid");
		boolean customer = request.getString("memberid").equals(memberid);
		JSONObject bid = null;
		for (JSONObject row : bids(request.getInt("id"))) {
			if (customer ? chosen(row) : row.getString("memberid").equals(memberid)) {
				bid = row;
			}
		}
		if (bid == null) {
			return Backend.answer(0, customer ? "还没有选中工程师" : "你还没有竞标该服务");
		}
		JSONObject engineer = Backend.find(rows("engineers"), "id", bid.getString("eid"));
		JSONArray remark = new JSONArray();
		for (int i = 0; i < rows("competitionremarks").length(); i++) {
			JSONObject row = rows("competitionremarks").getJSONObject(i);
			if (row.getInt("cid") == bid.getInt("id")) {
				boolean byEngineer = row.getString("memberid").equals(bid.getString("memberid"));
				JSONObject account = Payment.account(backend, row.getString("memberid"));
				remark.put(new JSONObject().put("date", row.getString("date")).put("contents", row.getString("contents"))
						.put("nickname", byEngineer ? engineer.getString("name") : account == null ? "" : account.optString("nickname"))
						.put("face", byEngineer ? engineer.getString("face") : account == null ? "" : account.optString("face"))
						.put("myself", row.getString("memberid").equals(memberid)));
			}
		}
		return Backend.answer(1, "成功").put("cid", bid.getInt("id")).put("eid", bid.getInt("eid"))
				.put("name", engineer.getString("name")).put("face", engineer.getString("face"))
				.put("repairfee", bid.getString("repairfee")).put("arrivetime", bid.getString("arrivetime"))
				.put("username", username(customer ? bid.getString("memberid") : request.getString("memberid")))
				.put("remark", remark);
	}

	/** A message on bid cid, from its engineer or the request's customer. */
	private JSONObject remark(Map<String, String> form) throws Exception {
		JSONObject bid = Backend.find(rows("competitions"), "id", form.get("cid"));
		JSONObject request = bid == null ? null : Backend.find(rows("requirements"), "id", bid.getString("requireid"));
		String memberid = form.get("memberid");
		if (request == null || !(bid.getString("memberid").equals(memberid) || request.getString("memberid").equals(memberid))) {
			return Backend.answer(0, "该竞标不存在");
		}
		String contents = form.get("contents");
		if (contents == null || contents.trim().isEmpty()) {
			return Backend.answer(0, "请输入留言内容");
		}
		rows("competitionremarks").put(new JSONObject().put("id", nextId("competitionremarks", "competitionremarkid"))
				.put("cid", bid.getInt("id")).put("memberid", memberid).put("contents", contents).put("date", now()));
		return Backend.answer(1, "留言成功");
	}

	/** Moves bid cid and its request by the row of TRANSITIONS for the status sent. */
	private JSONObject update(Map<String, String> form) throws Exception {
		JSONObject bid = Backend.find(rows("competitions"), "id", form.get("cid"));
		JSONObject request = bid == null ? null : Backend.find(rows("requirements"), "id", bid.getString("requireid"));
		if (request == null) {
			return Backend.answer(0, "该竞标不存在");
		}
		Transition move = null;
		for (Transition transition : TRANSITIONS) {
			if (String.valueOf(transition.status).equals(form.get("status"))) {
				move = transition;
			}
		}
		if (move == null) {
			return Backend.answer(0, "不支持的操作");
		}
		String sender = move.byCustomer ? request.getString("memberid") : bid.getString("memberid");
		if (!sender.equals(form.get("memberid"))) {
			return Backend.answer(0, "无权操作");
		}
		if (request.getInt("status") != move.requestFrom || bid.getInt("status") != move.bidFrom) {
			return Backend.answer(0, move.refused);
		}
		if (move.status == 2) {
			for (JSONObject other : bids(request.getInt("id"))) {
				if (other.getInt("status") == 1) {
					other.put("status", 3);
				}
			}
		}
		if (move.status == 4) {
			request.put("fee", bid.getString("repairfee"));
		}
		if (move.status == 10) {
			bid.put("reason", form.containsKey("reason") ? form.get("reason") : "");
			for (JSONObject other : bids(request.getInt("id"))) {
				if (other.getInt("status") == 3) {
					other.put("status", 1);
				}
			}
		}
		bid.put("status", move.bidTo);
		request.put("status", move.requestTo);
		return Backend.answer(1, move.done);
	}

	// ---- the engineer's bids ----

	/** My bids of the tab's statuses (BID_TABS), newest first, each with its request. */
	private JSONObject mine(Map<String, String> form) throws Exception {
		int[] statuses = BID_TABS.containsKey(form.get("status")) ? BID_TABS.get(form.get("status")) : new int[0];
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = rows("competitions").length() - 1; i >= 0; i--) {
			JSONObject bid = rows("competitions").getJSONObject(i);
			for (int status : statuses) {
				if (bid.getInt("status") == status && bid.getString("memberid").equals(form.get("memberid"))) {
					JSONObject request = Backend.find(rows("requirements"), "id", bid.getString("requireid"));
					JSONObject element = new JSONObject().put("requireid", request.getInt("id")).put("id", bid.getInt("id"))
							.put("statusvalue", status).put("status", BID_STATUS[status]);
					for (String key : new String[] { "name", "fee", "serialnumber", "arrivetime", "address", "contactname",
							"contactphone" }) {
						element.put(key, request.get(key));
					}
					mine.add(element);
				}
			}
		}
		return page(form, mine);
	}

	/** Deletes my bid cid once the customer has refused it. */
	private JSONObject delete(Map<String, String> form) throws Exception {
		JSONObject bid = Backend.find(rows("competitions"), "id", form.get("cid"));
		if (bid == null || !bid.getString("memberid").equals(form.get("memberid"))) {
			return Backend.answer(0, "该竞标不存在");
		}
		if (bid.getInt("status") != 3) {
			return Backend.answer(0, "当前状态的竞标不能删除");
		}
		for (int i = 0; i < rows("competitions").length(); i++) {
			if (rows("competitions").getJSONObject(i) == bid) {
				rows("competitions").remove(i);
			}
		}
		return Backend.answer(1, "删除成功");
	}

	// ---- after the work ----

	/** The customer's review of the engineer of a request 待评价: the three scores 1-5, contents, tag. */
	private JSONObject review(Map<String, String> form) throws Exception {
		JSONObject request = own(form);
		if (request == null) {
			return Backend.answer(0, "该服务不存在");
		}
		if (request.getInt("status") != 5) {
			return Backend.answer(0, "当前状态的服务不能评价");
		}
		int total = 0;
		for (String key : new String[] { "ascore", "sscore", "oscore" }) {
			int score = form.containsKey(key) ? Integer.parseInt(form.get(key)) : 0;
			if (score < 1 || score > 5) {
				return Backend.answer(0, "请为工程师的每一项打分");
			}
			total += score;
		}
		JSONObject chosen = null;
		for (JSONObject bid : bids(request.getInt("id"))) {
			if (chosen(bid)) {
				chosen = bid;
			}
		}
		rows("servicecomments").put(new JSONObject().put("id", nextId("servicecomments", "servicecommentid"))
				.put("engineerid", chosen.getString("eid")).put("memberid", form.get("memberid"))
				.put("score", String.valueOf(Math.round(total / 3.0))).put("ascore", form.get("ascore"))
				.put("sscore", form.get("sscore")).put("oscore", form.get("oscore")).put("contents", form.get("contents"))
				.put("tag", form.containsKey("tag") ? form.get("tag") : "").put("requireid", request.getInt("id"))
				.put("date", now()));
		request.put("status", 6);
		return Backend.answer(1, "评价成功");
	}

	/** The engineer's review of the customer of requireid, once the customer has confirmed: score 1-5, contents. */
	private JSONObject reviewCustomer(Map<String, String> form) throws Exception {
		JSONObject request = Backend.find(rows("requirements"), "id", form.get("requireid"));
		JSONObject bid = request == null ? null : ownBid(form);
		if (bid == null) {
			return Backend.answer(0, "你还没有竞标该服务");
		}
		if (bid.getInt("status") != 7) {
			return Backend.answer(0, "当前状态的订单不能评价");
		}
		int score = form.containsKey("score") ? Integer.parseInt(form.get("score")) : 0;
		if (score < 1 || score > 5) {
			return Backend.answer(0, "请为用户打分");
		}
		rows("customercomments").put(new JSONObject().put("id", nextId("customercomments", "customercommentid"))
				.put("memberid", request.getString("memberid")).put("eid", bid.getInt("eid"))
				.put("requireid", request.getInt("id")).put("score", String.valueOf(score))
				.put("contents", form.get("contents")).put("date", now()));
		bid.put("status", 8);
		return Backend.answer(1, "评价成功");
	}

	/** An appeal on a paid request not yet reviewed; one per request, marked on it as appeal "1". */
	private JSONObject appeal(Map<String, String> form) throws Exception {
		JSONObject request = own(form);
		if (request == null) {
			return Backend.answer(0, "该服务不存在");
		}
		if (request.getInt("status") != 4 && request.getInt("status") != 5) {
			return Backend.answer(0, "当前状态的服务不能申诉");
		}
		if (!"0".equals(request.optString("appeal", "0"))) {
			return Backend.answer(0, "该服务已申诉，请等待处理");
		}
		rows("petitions").put(new JSONObject().put("id", nextId("petitions", "petitionid"))
				.put("requireid", request.getInt("id")).put("memberid", form.get("memberid"))
				.put("type", form.get("type")).put("contents", form.get("contents")).put("date", now()));
		request.put("appeal", "1");
		return Backend.answer(1, "申诉成功");
	}
}
