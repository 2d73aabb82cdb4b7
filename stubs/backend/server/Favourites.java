/*
 * Backend replacement (stubs/): each member's favourite products. The rows "collections" (memberid,
 * productid) are written by ProductDetail's collection/add.aspx; here they are listed, newest first,
 * with the product's name, current price and icon from "products", and removed.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Favourites {
	private final Backend backend;

	private Favourites(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Favourites favourites = new Favourites(backend);
		backend.on("/json/collection/list.aspx", favourites::list);
		backend.on("/json/collection/delete.aspx", favourites::delete);
	}

	private JSONArray collections() throws Exception {
		return backend.data.getJSONArray("collections");
	}

	/** The member's favourite products from newest, the page pn of ps rows when both are sent. */
	private JSONObject list(Map<String, String> form) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = collections().length() - 1; i >= 0; i--) {
			JSONObject row = collections().getJSONObject(i);
			JSONObject product = Backend.find(backend.data.getJSONArray("products"), "id", row.optString("productid"));
			if (row.getString("memberid").equals(form.get("memberid")) && product != null) {
				rows.add(new JSONObject().put("productid", product.getInt("id")).put("name", product.getString("name"))
						.put("currentprice", product.getString("currentprice")).put("iconimgurl", product.getString("iconimgurl")));
			}
		}
		return Backend.page(rows, form, "productid", "name", "currentprice", "iconimgurl");
	}

	private JSONObject delete(Map<String, String> form) throws Exception {
		JSONObject row = ProductDetail.collection(backend, form.get("memberid"), form.get("productid"));
		for (int i = 0; row != null && i < collections().length(); i++) {
			if (collections().getJSONObject(i) == row) {
				collections().remove(i);
				return Backend.answer(1, "取消收藏成功");
			}
		}
		return Backend.answer(0, "该商品不在收藏中");
	}
}
