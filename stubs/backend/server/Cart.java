/*
 * Backend replacement (stubs/): changing the cart ("cart" lines: id, memberid, productid, stockid,
 * buycount, name, currentprice, spec; listed and emptied by Orders). A member changes the quantity
 * of one of their own lines (at least 1) or deletes one of them; a line of another member, or one
 * that isn't there, is refused.
 */
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart {
	private final Backend backend;

	private Cart(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Cart cart = new Cart(backend);
		backend.on("/json/shoppingcar/update.aspx", cart::update);
		backend.on("/json/shoppingcar/delete.aspx", cart::delete);
	}

	/** The index of the member's own cart line with this id, or -1. */
	private int own(Map<String, String> form) throws Exception {
		JSONArray lines = backend.data.getJSONArray("cart");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.optString("id").equals(form.get("id")) && line.optString("memberid").equals(form.get("memberid"))) {
				return i;
			}
		}
		return -1;
	}

	private JSONObject update(Map<String, String> form) throws Exception {
		int i = own(form);
		if (i < 0) {
			return Backend.answer(0, "购物车里没有这件商品");
		}
		int buycount;
		try {
			buycount = Integer.parseInt(form.getOrDefault("buycount", ""));
		} catch (NumberFormatException e) {
			buycount = 0;
		}
		if (buycount < 1) {
			return Backend.answer(0, "数量至少为1");
		}
		backend.data.getJSONArray("cart").getJSONObject(i).put("buycount", buycount);
		return Backend.answer(1, "修改成功");
	}

	private JSONObject delete(Map<String, String> form) throws Exception {
		int i = own(form);
		if (i < 0) {
			return Backend.answer(0, "购物车里没有这件商品");
		}
		backend.data.getJSONArray("cart").remove(i);
		return Backend.answer(1, "删除成功");
	}
}
