/*
 * Backend replacement (stubs/): the shop's catalogue. The category tree ("categories": top level >
 * subcategories > leaves with their imgurl) is answered whole by category/allcates. product/list
 * lists the "products" under a category of any level ("" or absent = all), narrowed by a keyword
 * on the name and by isrecommend, in the order asked (sort 0 by id, 1 by sales, 2 price high to
 * low, 3 low to high), one page of ps rows at pn.
 */
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shop {
	private final Backend backend;

	private Shop(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Shop shop = new Shop(backend);
		backend.on("/json/category/allcates.aspx", shop::allcates);
		backend.on("/json/product/list.aspx", shop::products);
	}

	private JSONObject allcates(Map<String, String> form) throws Exception {
		JSONArray tree = backend.data.getJSONArray("categories");
		return Backend.list(tree.length(), tree);
	}

	/** Adds to ids the category id's subtree if it is found in (or under) nodes, or when under is true. */
	private static void subtree(JSONArray nodes, String id, boolean under, Set<Integer> ids) throws Exception {
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			boolean in = under || String.valueOf(node.getInt("id")).equals(id);
			if (in) {
				ids.add(node.getInt("id"));
			}
			subtree(node.optJSONArray("children"), id, in, ids);
		}
	}

	private JSONObject products(Map<String, String> form) throws Exception {
		String cateid = form.get("cateid"), kw = form.get("kw"), recommend = form.get("isrecommend");
		Set<Integer> cates = null;
		if (cateid != null && !cateid.isEmpty()) {
			cates = new HashSet<Integer>();
			subtree(backend.data.getJSONArray("categories"), cateid, false, cates);
		}
		JSONArray products = backend.data.getJSONArray("products");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			if ((cates == null || cates.contains(product.getInt("cateid")))
					&& (kw == null || product.getString("name").contains(kw))
					&& (!"true".equals(recommend) || product.optBoolean("isrecommend"))) {
				rows.add(product);
			}
		}
		final String sort = form.get("sort") == null ? "0" : form.get("sort");
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				BigDecimal pa = new BigDecimal(a.optString("currentprice")), pb = new BigDecimal(b.optString("currentprice"));
				switch (sort) {
				case "1":
					return b.optInt("volume") - a.optInt("volume");
				case "2":
					return pb.compareTo(pa);
				case "3":
					return pa.compareTo(pb);
				default:
					return a.optInt("id") - b.optInt("id");
				}
			}
		});
		int ps = form.containsKey("ps") ? Integer.parseInt(form.get("ps")) : rows.size();
		int from = form.containsKey("pn") ? (Integer.parseInt(form.get("pn")) - 1) * ps : 0;
		JSONArray elements = new JSONArray();
		for (int i = Math.max(0, from); i < Math.min(rows.size(), from + ps); i++) {
			JSONObject row = rows.get(i);
			elements.put(new JSONObject().put("id", row.getInt("id")).put("name", row.getString("name"))
					.put("currentprice", row.getString("currentprice")).put("zoomimgurl", row.getString("zoomimgurl"))
					.put("iconimgurl", row.getString("iconimgurl")));
		}
		return Backend.list(rows.size(), elements);
	}
}
