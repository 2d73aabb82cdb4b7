/*
 * Backend replacement (stubs/): the checkout's side of the shop. Products ("products": id, name,
 * currentprice, iconimgurl), each member's cart ("cart": id, memberid, productid, stockid,
 * buycount, name, currentprice, spec) and orders ("orders": id, memberid, serialnumber, status
 * 1 待付款 until paid, then 2 待发货, the receiver's name, mobile and address, remark, coupon,
 * totalprice, payprice and the details bought). order/add prices the goods from "products" (a
 * product with specs at the price of the stock picked in its "stocklist"), takes the coupon off
 * when its reach is met (the coupon is then used), removes the ordered lines from the cart, and
 * answers whether anything is left to pay (paying is Payment's). order/list and
 * shoppingcar/list answer what the checkout reads. order/update moves an order on: cancel (10, with a
 * reason, only while unpaid) or confirm receipt (4, only once shipped).
 */
package server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders {
	private final Backend backend;

	private Orders(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Orders orders = new Orders(backend);
		backend.on("/json/shoppingcar/list.aspx", orders::cart);
		backend.on("/json/order/add.aspx", orders::add);
		backend.on("/json/order/list.aspx", orders::list);
		backend.on("/json/order/update.aspx", orders::update);
		backend.on("/json/order/detail.aspx", orders::detail);
	}

	private JSONArray rows(String key) throws Exception {
		if (!backend.data.has(key)) {
			backend.data.put(key, new JSONArray());
		}
		return backend.data.getJSONArray(key);
	}

	// ---- json/shoppingcar ----

	private JSONObject cart(Map<String, String> form) throws Exception {
		JSONArray elements = new JSONArray();
		JSONArray lines = rows("cart");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.getString("memberid").equals(form.get("memberid"))) {
				JSONObject product = Backend.find(rows("products"), "id", line.getString("productid"));
				String icon = product == null ? "" : product.optString("iconimgurl");
				elements.put(new JSONObject().put("id", line.getInt("id")).put("productid", line.getInt("productid"))
						.put("stockid", line.optInt("stockid")).put("name", line.getString("name"))
						.put("currentprice", line.getString("currentprice")).put("buycount", line.getInt("buycount"))
						.put("iconimgurl", icon).put("zoomimgurl", icon)
						.put("spec", line.optJSONArray("spec") == null ? new JSONArray() : line.getJSONArray("spec")));
			}
		}
		return Backend.list(elements.length(), elements);
	}

	// ---- json/order ----

	private JSONObject add(Map<String, String> form) throws Exception {
		String memberid = form.get("memberid");
		JSONObject receiver = Backend.find(rows("receivers"), "id", form.get("receiverid"));
		if (receiver == null || !receiver.getString("memberid").equals(memberid)) {
			return Backend.answer(0, "请选择收货地址");
		}
		JSONArray wanted = new JSONArray(form.containsKey("products") ? form.get("products") : "[]");
		if (wanted.length() == 0) {
			return Backend.answer(0, "请选择要购买的商品");
		}
		JSONArray details = new JSONArray();
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < wanted.length(); i++) {
			JSONObject item = wanted.getJSONObject(i);
			JSONObject product = Backend.find(rows("products"), "id", item.optString("pid"));
			int count = Integer.parseInt(item.optString("count", "0"));
			if (product == null || count < 1) {
				return Backend.answer(0, "商品不存在");
			}
			// a product with specs is sold at the price of the stock picked
			JSONObject stock = Backend.find(product.optJSONArray("stocklist") == null ? new JSONArray()
					: product.getJSONArray("stocklist"), "stockid", item.optString("stockid"));
			BigDecimal price = new BigDecimal(stock == null ? product.getString("currentprice") : stock.getString("price"));
			total = total.add(price.multiply(BigDecimal.valueOf(count)));
			details.put(new JSONObject().put("productid", product.getInt("id")).put("stockid", item.optInt("stockid"))
					.put("name", product.getString("name")).put("price", price.toPlainString())
					.put("buycount", count).put("iconimgurl", product.optString("iconimgurl"))
					.put("spec", specOf(memberid, product.getInt("id"), item.optInt("stockid"))));
		}
		BigDecimal reduce = BigDecimal.ZERO;
		int couponid = Integer.parseInt(form.getOrDefault("mmbcouponid", "0"));
		JSONObject coupon = null;
		if (couponid != 0) {
			coupon = Backend.find(rows("membercoupons"), "id", String.valueOf(couponid));
			if (coupon == null || !coupon.getString("memberid").equals(memberid) || coupon.optBoolean("used")
					|| coupon.getString("enddate").compareTo(LocalDate.now().toString()) < 0
					|| total.compareTo(new BigDecimal(coupon.getString("reach"))) < 0) {
				return Backend.answer(0, "优惠券不可用");
			}
			reduce = new BigDecimal(coupon.getString("reduce"));
		}
		BigDecimal pay = total.subtract(reduce).max(BigDecimal.ZERO).setScale(2, BigDecimal.ROUND_HALF_UP);
		if (coupon != null) {
			coupon.put("used", true);
		}
		removeFromCart(memberid, details);

		int id = backend.data.optInt("orderid", 0) + 1;
		backend.data.put("orderid", id);
		String serialnumber = LocalDate.now().toString().replace("-", "") + String.format("%06d", id);
		boolean isneedpay = pay.signum() > 0;
		rows("orders").put(new JSONObject().put("id", id).put("memberid", memberid).put("serialnumber", serialnumber)
				.put("orderdate", Payment.now()).put("paydate", isneedpay ? "" : Payment.now())
				.put("status", isneedpay ? 1 : 2).put("receiverid", receiver.getInt("id"))
				.put("name", receiver.getString("name")).put("mobile", receiver.getString("mobile"))
				.put("address", receiver.getString("province") + receiver.getString("city")
						+ receiver.getString("district") + receiver.getString("address"))
				.put("remark", form.getOrDefault("remark", "")).put("mmbcouponid", couponid)
				.put("totalprice", total.setScale(2).toPlainString()).put("payprice", pay.toPlainString())
				.put("shopname", "全帮科技商城").put("shopface", "http://www.shop.example/upload/shopface.png")
				.put("details", details));
		return Backend.answer(1, "下单成功").put("isneedpay", isneedpay).put("orderid", id)
				.put("serialnumber", serialnumber);
	}

	/** The spec of the member's cart line for this product and stock, if there is one. */
	private JSONArray specOf(String memberid, int productid, int stockid) throws Exception {
		JSONArray lines = rows("cart");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.getString("memberid").equals(memberid) && line.getInt("productid") == productid
					&& line.optInt("stockid") == stockid && line.optJSONArray("spec") != null) {
				return line.getJSONArray("spec");
			}
		}
		return new JSONArray();
	}

	private void removeFromCart(String memberid, JSONArray details) throws Exception {
		JSONArray lines = rows("cart");
		for (int i = lines.length() - 1; i >= 0; i--) {
			JSONObject line = lines.getJSONObject(i);
			for (int j = 0; j < details.length(); j++) {
				JSONObject detail = details.getJSONObject(j);
				if (line.getString("memberid").equals(memberid) && line.getInt("productid") == detail.getInt("productid")
						&& line.optInt("stockid") == detail.getInt("stockid")) {
					lines.remove(i);
					break;
				}
			}
		}
	}

	/** The member's orders, newest first, of one status when sent, the page pn of ps rows. */
	private JSONObject list(Map<String, String> form) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		JSONArray orders = rows("orders");
		for (int i = orders.length() - 1; i >= 0; i--) {
			JSONObject order = orders.getJSONObject(i);
			if (order.getString("memberid").equals(form.get("memberid"))
					&& (!form.containsKey("status") || order.optString("status").equals(form.get("status")))) {
				mine.add(order);
			}
		}
		int ps = Integer.parseInt(form.getOrDefault("ps", String.valueOf(Math.max(1, mine.size()))));
		int from = (Integer.parseInt(form.getOrDefault("pn", "1")) - 1) * ps;
		JSONArray elements = new JSONArray();
		for (int i = from; i < Math.min(mine.size(), from + ps); i++) {
			JSONObject order = mine.get(i);
			elements.put(new JSONObject().put("id", order.getInt("id")).put("serialnumber", order.getString("serialnumber"))
					.put("orderdate", order.getString("orderdate")).put("paydate", order.optString("paydate"))
					.put("shopname", order.getString("shopname")).put("shopface", order.getString("shopface"))
					.put("statusvalue", order.getInt("status")).put("details", order.getJSONArray("details")));
		}
		return Backend.list(mine.size(), elements);
	}

	/** A member's own order moved on: to 10 (cancelled, with a reason) from 1, or to 4 (received) from 3. */
	private JSONObject update(Map<String, String> form) throws Exception {
		JSONObject order = Backend.find(rows("orders"), "id", form.get("orderid"));
		if (order == null || !order.getString("memberid").equals(form.get("memberid"))) {
			return Backend.answer(0, "订单不存在");
		}
		String status = form.getOrDefault("status", "");
		int from = order.getInt("status");
		if (status.equals("10")) {
			if (from != 1) {
				return Backend.answer(0, "该订单不能取消");
			}
			String reason = form.getOrDefault("reason", "").trim();
			if (reason.isEmpty()) {
				return Backend.answer(0, "取消订单的原因不能为空哦。");
			}
			order.put("status", 10).put("reason", reason);
			return Backend.answer(1, "订单已取消");
		}
		if (status.equals("4")) {
			if (from != 3) {
				return Backend.answer(0, "该订单不能确认收货");
			}
			order.put("status", 4);
			return Backend.answer(1, "已确认收货");
		}
		return Backend.answer(0, "不能这样修改订单");
	}

	/** A member's own order: its receiver, numbers, date, amount paid and the goods. */
	private JSONObject detail(Map<String, String> form) throws Exception {
		JSONObject order = Backend.find(rows("orders"), "id", form.get("id"));
		if (order == null || !order.getString("memberid").equals(form.get("memberid"))) {
			return Backend.answer(0, "订单不存在");
		}
		return Backend.answer(1, "成功").put("name", order.getString("name")).put("mobile", order.getString("mobile"))
				.put("address", order.getString("address")).put("serialnumber", order.getString("serialnumber"))
				.put("expressno", order.optString("expressno")).put("orderdate", order.getString("orderdate"))
				.put("payprice", order.getString("payprice")).put("details", order.getJSONArray("details"));
	}
}
