/*
 * Serializable catch-all record. Each screen sets and reads only the fields it needs, so any field
 * may be unset: null for strings and lists, 0 for ints and false for booleans. Nested lists of
 * DingdanInfo, ImageInfo and Value are serialized with it, since those types are Serializable too.
 */
package com.example.info;

import com.example.lunbo.Value;

import java.io.Serializable;
import java.util.List;

/** 接口返回的一条记录（用户、帖子、地址、订单……），各页面按需取用其中的字段。 */
public class UserInfo implements Serializable {
	/**
	 * Fixed so that serialized records stay readable across builds as long as the set of fields is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	private String address1;

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	/**
	 * Amounts such as allprice, price and the counts are kept as strings. Parse them before doing
	 * arithmetic, and expect a NumberFormatException on text that is not a number.
	 */
	private String allprice;

	public String getAllprice() {
		return allprice;
	}

	public void setAllprice(String allprice) {
		this.allprice = allprice;
	}

	private String cancle;

	public String getCancle() {
		return cancle;
	}

	public void setCancle(String cancle) {
		this.cancle = cancle;
	}

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	private String count1;

	public String getCount1() {
		return count1;
	}

	public void setCount1(String count1) {
		this.count1 = count1;
	}

	/**
	 * Holds lunbo.Value items, unlike DingdanInfo's spec list of Value1. The two classes have the
	 * same shape but are not interchangeable.
	 */
	private List<Value> daAttrList;

	public List<Value> getDaAttrList() {
		return daAttrList;
	}

	public void setDaAttrList(List<Value> daAttrList) {
		this.daAttrList = daAttrList;
	}

	/**
	 * Unlike DingdanInfo's spec list, this has no default and is null until set, so check it
	 * before iterating.
	 */
	private List<ImageInfo> daImageInfo;

	public List<ImageInfo> getDaImageInfo() {
		return daImageInfo;
	}

	/**
	 * ImageInfo's Bitmap is transient, so images in this list lose it when the record is
	 * serialized.
	 */
	public void setDaImageInfo(List<ImageInfo> daImageInfo) {
		this.daImageInfo = daImageInfo;
	}

	private String dingdanhao;

	public String getDingdanhao() {
		return dingdanhao;
	}

	public void setDingdanhao(String dingdanhao) {
		this.dingdanhao = dingdanhao;
	}

	/**
	 * Each element is a DingdanInfo. The list stays null until set, so check it before iterating.
	 */
	private List<DingdanInfo> dingdanInfos;

	public List<DingdanInfo> getDingdanInfos() {
		return dingdanInfos;
	}

	public void setDingdanInfos(List<DingdanInfo> dingdanInfos) {
		this.dingdanInfos = dingdanInfos;
	}

	private String district;

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	private int eid;

	public int getEid() {
		return eid;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Public field with a getter but no setter: callers assign isCheck directly, and isCheck()
	 * only reads it.
	 */
	public boolean isCheck;

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * This flag and the ones below are public fields with no accessors, so they are set and read
	 * directly as fields. All start false.
	 */
	public boolean isCheck2;

	public boolean isCheck3;

	public boolean isCheck4;

	public boolean isCheck5;

	public boolean isdefault;

	public boolean ishas;

	public boolean ismyself;

	private String lianxiren;

	public String getLianxiren() {
		return lianxiren;
	}

	public void setLianxiren(String lianxiren) {
		this.lianxiren = lianxiren;
	}

	private String liuyan;

	public String getLiuyan() {
		return liuyan;
	}

	public void setLiuyan(String liuyan) {
		this.liuyan = liuyan;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The counters here are ints, so an unset count reads 0 rather than null.
	 */
	private int pingluncount1;

	public int getPingluncount1() {
		return pingluncount1;
	}

	public void setPingluncount1(int pingluncount1) {
		this.pingluncount1 = pingluncount1;
	}

	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	private String province;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	private String quyu;

	public String getQuyu() {
		return quyu;
	}

	public void setQuyu(String quyu) {
		this.quyu = quyu;
	}

	private int receiptstatus;

	public int getReceiptstatus() {
		return receiptstatus;
	}

	public void setReceiptstatus(int receiptstatus) {
		this.receiptstatus = receiptstatus;
	}

	private String shangjia;

	public String getShangjia() {
		return shangjia;
	}

	public void setShangjia(String shangjia) {
		this.shangjia = shangjia;
	}

	private int sockid;

	public int getSockid() {
		return sockid;
	}

	public void setSockid(int sockid) {
		this.sockid = sockid;
	}

	/**
	 * An int status, so a record that never had it set reads 0.
	 */
	private int statusVaule;

	public int getStatusVaule() {
		return statusVaule;
	}

	public void setStatusVaule(int statusVaule) {
		this.statusVaule = statusVaule;
	}

	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private int zancount1;

	public int getZancount1() {
		return zancount1;
	}

	public void setZancount1(int zancount1) {
		this.zancount1 = zancount1;
	}

	private String zhuangtai;

	public String getZhuangtai() {
		return zhuangtai;
	}

	public void setZhuangtai(String zhuangtai) {
		this.zhuangtai = zhuangtai;
	}
}
