/*
 * Backend replacement (stubs/): the shop's product page. product/detail.aspx answers a product of
 * "products" with its comment count and whether the member has it among their favourites;
 * comment/list.aspx pages a product's "comments" (written by Comments), newest first;
 * collection/add.aspx keeps a member's favourite products ("collections": memberid, productid);
 * shoppingcar/add.aspx puts a product, with the stock of its chosen specs (stockid 0 for a product
 * without specs), into the member's "cart": onto their line of the same product and stock, or a new
 * line (ids from the counter "cartid", above the seeded ones) with the name, the price (the stock's
 * when it has specs) and the specs as [{name, value}].
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers four handlers that serve the shop's product pages from the JSON tables in
 * backend.data. detail looks a product up by id and adds its comment count and whether the member
 * has it in "collections". comments pages that product's "comments" newest first. collect and
 * addToCart first require an account known to Payment.account and an existing product before
 * writing to "collections" or "cart". rows creates an empty table for a missing key, while the
 * static collection reads "collections" directly. A cart request merges into the member's line
 * with the same product and stockid; otherwise it appends a new line whose id comes from the
 * counter "cartid".
 */
public class ProductDetail {
	private final Backend backend;

	private ProductDetail(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		ProductDetail detail = new ProductDetail(backend);
		backend.on("/json/product/detail.aspx", detail::detail);
		backend.on("/json/comment/list.aspx", detail::comments);
		backend.on("/json/collection/add.aspx", detail::collect);
		backend.on("/json/shoppingcar/add.aspx", detail::addToCart);
	}

	private JSONArray rows(String key) throws Exception {
		if (!backend.data.has(key)) {
			backend.data.put(key, new JSONArray());
		}
		return backend.data.getJSONArray(key);
	}

	/** The product's comments, newest first. */
	private List<JSONObject> commentsOf(String productid) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray comments = rows("comments");
		for (int i = comments.length() - 1; i >= 0; i--) {
			if (comments.getJSONObject(i).optString("productid").equals(productid)) {
				found.add(comments.getJSONObject(i));
			}
		}
		return found;
	}

	/** The member's row of "collections" for the product, or null. */
	static JSONObject collection(Backend backend, String memberid, String productid) throws Exception {
		JSONArray collections = backend.data.getJSONArray("collections");
		for (int i = 0; i < collections.length(); i++) {
			JSONObject row = collections.getJSONObject(i);
			if (row.getString("memberid").equals(memberid) && row.optString("productid").equals(productid)) {
				return row;
			}
		}
		return null;
	}

	private JSONObject detail(Map<String, String> form) throws Exception {
		JSONObject product = Backend.find(rows("products"), "id", form.get("id"));
		if (product == null) {
			return Backend.answer(0, "该商品不存在");
		}
		JSONArray imglist = new JSONArray();
		for (int i = 0; i < product.getJSONArray("imglist").length(); i++) {
			imglist.put(new JSONObject().put("iconimgurl", product.getJSONArray("imglist").getString(i)));
		}
		return Backend.answer(1, "成功").put("name", product.getString("name"))
				.put("currentprice", product.getString("currentprice")).put("price", product.getString("price"))
				.put("volume", product.getInt("volume")).put("stock", product.getInt("stock"))
				.put("commentcount", commentsOf(form.get("id")).size())
				.put("iscollect", collection(backend, form.get("memberid"), form.get("id")) != null).put("imglist", imglist)
				.put("des", product.getJSONArray("des")).put("attr", product.getJSONArray("attr"))
				.put("spec", product.getJSONArray("spec")).put("stocklist", product.getJSONArray("stocklist"));
	}

	private JSONObject comments(Map<String, String> form) throws Exception {
		List<JSONObject> rows = commentsOf(form.get("productid"));
		int ps = form.containsKey("ps") ? Integer.parseInt(form.get("ps")) : rows.size();
		int from = form.containsKey("pn") ? (Integer.parseInt(form.get("pn")) - 1) * ps : 0;
		JSONArray elements = new JSONArray();
		for (int i = from; i < Math.min(rows.size(), from + ps); i++) {
			JSONObject row = rows.get(i);
			elements.put(new JSONObject().put("nickname", row.optString("nickname")).put("contents", row.optString("contents"))
					.put("date", row.optString("date")).put("score", row.optString("score")));
		}
		return Backend.list(rows.size(), elements);
	}

	private JSONObject collect(Map<String, String> form) throws Exception {
		String memberid = form.get("memberid"), productid = form.get("productid");
		if (Payment.account(backend, memberid) == null) {
			return Backend.answer(0, "请先登录");
		}
		if (Backend.find(rows("products"), "id", productid) == null) {
			return Backend.answer(0, "该商品不存在");
		}
		if (collection(backend, memberid, productid) != null) {
			return Backend.answer(0, "您已收藏过该商品");
		}
		rows("collections").put(new JSONObject().put("memberid", memberid).put("productid", Integer.parseInt(productid)));
		return Backend.answer(1, "收藏成功");
	}

	private JSONObject addToCart(Map<String, String> form) throws Exception {
		String memberid = form.get("memberid");
		if (Payment.account(backend, memberid) == null) {
			return Backend.answer(0, "请先登录");
		}
		JSONObject product = Backend.find(rows("products"), "id", form.get("productid"));
		if (product == null) {
			return Backend.answer(0, "该商品不存在");
		}
		int buycount = Integer.parseInt(form.getOrDefault("buycount", "0"));
		if (buycount < 1) {
			return Backend.answer(0, "请选择购买数量");
		}
		int stockid = Integer.parseInt(form.getOrDefault("stockid", "0"));
		JSONObject stock = Backend.find(product.getJSONArray("stocklist"), "stockid", String.valueOf(stockid));
		if (product.getJSONArray("spec").length() > 0 ? stock == null : stockid != 0) {
			return Backend.answer(0, "先选择产品的规格");
		}
		JSONArray lines = rows("cart");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.getString("memberid").equals(memberid) && line.getInt("productid") == product.getInt("id")
					&& line.optInt("stockid") == stockid) {
				line.put("buycount", line.getInt("buycount") + buycount);
				return Backend.answer(1, "加入成功");
			}
		}
		JSONArray spec = new JSONArray();
		if (stock != null) {
			for (int k = 0; k < product.getJSONArray("spec").length(); k++) {
				spec.put(new JSONObject().put("name", product.getJSONArray("spec").getJSONObject(k).getString("name"))
						.put("value", stock.getJSONArray("spec").getJSONObject(k).getString("value")));
			}
		}
		int id = backend.data.optInt("cartid", 0) + 1;
		backend.data.put("cartid", id);
		lines.put(new JSONObject().put("id", id).put("memberid", memberid).put("productid", product.getInt("id"))
				.put("stockid", stockid).put("buycount", buycount).put("name", product.getString("name"))
				.put("currentprice", stock != null ? stock.getString("price") : product.getString("currentprice"))
				.put("spec", spec));
		return Backend.answer(1, "加入成功");
	}
}
