/*
 * Keeps the current user's profile and session values as strings in SharedPreferences storage,
 * using one setter and getter pair per Config key. Each accessor creates a new
 * SharedPreferencesUtil and reads or writes straight through it, so the singleton stores nothing
 * except itself and values written in one place are seen everywhere. isLogin reads the account id
 * key to decide whether a user is signed in. clearInfo logs out by writing empty strings over some
 * of the keys.
 */
package com.example.util;

import android.content.Context;

//这是一个用户信息的工具类，用来获得用户的个人信息。
public class UserManager {
	/**
	 * Created lazily by getInstance; it is the only field, so the instance carries no cached user
	 * data.
	 */
	private static UserManager manager;

	private UserManager() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UserManager getInstance() {// 获取UserManager的唯一实例
		if (manager == null) {
			manager = new UserManager();

		}
		return manager;
	}

	/**
	 * Every setter follows this pattern: a new SharedPreferencesUtil writes the value under one
	 * Config key, and the matching getter reads that same key back. A getter and setter must name
	 * the same constant, or values written by one are never seen by the other.
	 */
	public void SetAccountId(Context mContext, String value) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(mContext, Config.ACCOUNTID, value);
	}

	/**
	 * isLogin reads this same key directly, so a non-empty value stored here is what makes the
	 * user count as logged in.
	 */
	public String getAccountId(Context mContext) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(mContext, Config.ACCOUNTID);
	}

	public void SetEdAddress(Context mContext, String value) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(mContext, Config.EDADDRESS, value);
	}

	public String getEdAddress(Context mContext) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(mContext, Config.EDADDRESS);
	}

	/**
	 * The count is kept as a string, so callers that do arithmetic on it must parse it and handle
	 * a value that was never stored.
	 */
	public void SetMsgCount(Context mContext, String value) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(mContext, Config.MSGCOUNT, value);
	}

	public String getMsgCount(Context mContext) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(mContext, Config.MSGCOUNT);
	}

	public void setHeadUrl(Context context, String HeadUrl) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.HEADURL, HeadUrl);
	}
	
	public String getHeadUrl(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.HEADURL);
	}

	public void setNickName(Context context, String NickName) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.NICKNAME, NickName);
	}

	public String getNickName(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.NICKNAME);
	}

	public void setAddress(Context context, String Age) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.ADDRESS, Age);
	}

	public String getAddress(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.ADDRESS);
	}

	public void setSignature(Context context, String Signature) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.SIGNATURE, Signature);
	}

	public String getSignature(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.SIGNATURE);
	}

	/**
	 * MSEX and SEX are separate keys, so setMsex and setSex never affect each other, and clearInfo
	 * resets only SEX.
	 */
	public void setMsex(Context context, String Sex) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.MSEX, Sex);
	}

	public String getMsex(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.MSEX);
	}

	public void setSex(Context context, String Sex) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.SEX, Sex);
	}

	public String getSex(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.SEX);
	}

	public void setPhone(Context context, String Phone) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.PHONE, Phone);
	}

	public String getPhone(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.PHONE);
	}

	public void setInvitationCode(Context context, String InvitationCode) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.INVITATIONCODE, InvitationCode);
	}

	public String getInvitationCode(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.INVITATIONCODE);
	}

	public void setIsAuthentication(Context context, String IsAuthentication) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.ISAUTHENTICATION, IsAuthentication);
	}

	public String getIsAuthentication(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.ISAUTHENTICATION);
	}

	public void setRealName(Context context, String RealName) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.REALNAME, RealName);
	}

	public String getRealName(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.REALNAME);
	}

	public void setIDCardNo(Context context, String IDCardNo) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.IDCARDNO, IDCardNo);
	}

	public String getIDCardNo(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.IDCARDNO);
	}

	public void setAliPayNo(Context context, String AliPayNo) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.ALIPAYNO, AliPayNo);
	}

	public String getAliPayNo(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.ALIPAYNO);
	}

	/**
	 * City id, city, longitude and latitude are stored as separate strings with nothing tying them
	 * together, and clearInfo leaves all four as they were.
	 */
	public void setCityId(Context context, String CityId) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.CITYId, CityId);
	}

	public String getCityId(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.CITYId);
	}

	public void setReilly(Context context, String Reilly) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.REILLY, Reilly);
	}

	public String getReilly(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.REILLY);
	}

	public void setCity(Context context, String City) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.CITY, City);
	}

	public String getCity(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.CITY);
	}

	public void setLongitude(Context context, String Longitude) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.LONGITUDE, Longitude);
	}

	public String getLongitude(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.LONGITUDE);
	}

	/**
	 * Flags such as this one are stored as text, so readers must compare strings rather than
	 * booleans.
	 */
	public void setIsFrist(Context context, String isFrist) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.ISFRIST, isFrist);
	}

	public String getIsFrist(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.ISFRIST);
	}

	public void setLoginOut(Context context, String LoginOut) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.LOGINLOUT, LoginOut);
	}

	public String getLoginOut(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.LOGINLOUT);
	}

	public void setLatitude(Context context, String Latitude) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.LATITUDE, Latitude);
	}

	public String getLatitude(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.LATITUDE);
	}

	/**
	 * Stored under Config.MIMA and overwritten with an empty string by clearInfo.
	 */
	public void setPassword(Context context, String Password) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.MIMA, Password);
	}

	public String getPassword(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.MIMA);
	}

	/**
	 * Not touched by clearInfo, so the client id survives a logout.
	 */
	public void setClientId(Context context, String ClientId) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.CLIENTID, ClientId);
	}

	public String getClientId(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.CLIENTID);

	}

	public void setSelect(Context context, String Select) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.putString(context, Config.SELECT, Select);
	}

	public String getSelect(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		return util.getString(context, Config.SELECT);

	}

	// 判断是否是登录状态
	public boolean isLogin(Context context) {
		// Both null and an empty string count as logged out, which is why clearInfo only has to
		// write "" to the account id to end the session.
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		String accountId = util.getString(context, Config.ACCOUNTID);
		return accountId != null && accountId.length() > 0;
	}
	
	/**
	 * Overwrites a fixed set of keys with empty strings instead of removing them. Keys that are
	 * not written here, such as city, coordinates, client id, signature and the auth and real-name
	 * fields, keep their old values.
	 */
	public void clearInfo(Context context) {
		
		// Clearing the account id is the step that makes isLogin return false afterwards.
		SetAccountId(context,"");
		setPassword(context,"");
		setHeadUrl(context,"");
		setNickName(context, "");
		setAddress(context, "");
		setPhone(context, "");
		setSex(context, "");
		setAliPayNo(context, "");
		setNickName(context, "");
		setSex(context, "");
		setInvitationCode(context, "");
		// The logout flag is reset as well, so its earlier value does not outlive the clear.
		setLoginOut(context,"");
	}

}
