/*
 * Holder for one stock entry: its id, its quantity, its price as a string and the Value items that
 * make up the combination. No field is checked or defaulted.
 */
package com.example.info;

import com.example.lunbo.Value;

import java.util.List;

/** 一种规格组合的库存：库存 id、库存量、价格和各规格的值。 */
public class StockInfo {
	private int stockid;
	private int stock;
	private String price;
	private List<Value> daValues;

	public int getStockid() {
		return stockid;
	}

	public void setStockid(int stockid) {
		this.stockid = stockid;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<Value> getDaValues() {
		return daValues;
	}

	public void setDaValues(List<Value> daValues) {
		this.daValues = daValues;
	}
}
