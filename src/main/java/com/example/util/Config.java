/*
 * Holds the key strings the app shares under these names. Each field is public static but not
 * final, so a write anywhere changes the key for every later reader.
 */
package com.example.util;

public class Config {
	//键
	public static String ACCOUNTID = "AccountId";//id
	public static String HEADURL="HeadUrl";//头像
	public static String NICKNAME="NickName";//呢称
	public static String ADDRESS="Adress";//地址
	public static String SIGNATURE="Signature";
	public static String SEX="Sex";//性别
	/**
	 * This is separate from SEX; the two stored values differ, so they name distinct entries.
	 */
	public static String MSEX="Msex";//性别
	public static String PHONE="Phone";//手机号
	public static String INVITATIONCODE="InvitationCode";//邀请码
	public static String ISAUTHENTICATION="IsAuthentication";//是否认证
	public static String REALNAME="RealName";//真实姓名;
	public static String IDCARDNO="IDCardNo";//身份证
	public static String ALIPAYNO="AliPayNo";//支付宝
	public static String CLIENTID="ClientId";//客户端id；
	public static String CITYId="CityId";
	public static String CITY="City";
	public static String LONGITUDE="Longitude"; //经度
	public static String LATITUDE="Latitude";//纬度
	public static String MIMA="Password";
	public static String REILLY="Reilly";
	/**
	 * The value is kept exactly as written; a reader must use this same spelling to find the
	 * entry.
	 */
	public static String ISFRIST="isFrist";
	public static String EDADDRESS = "edAddress";
	public static String SELECT = "Select";
	public static String LOGINLOUT="loginout";
	public static String MSGCOUNT = "msgcount";
}
