/*
 * Builds the server endpoint addresses the app calls, each one by appending a relative path to
 * URL. URL and every entry are static final strings made from literals, so they are compile-time
 * constants. The compiler copies them into each class that uses them, so changing URL means
 * rebuilding those classes as well. Paths group by area: json/user, json/order, json/service,
 * json/project, json/engineer, json/social, json/pay, and the mall's product, category,
 * collection, coupon and shoppingcar sets.
 */
package com.example.util;

public class MyUrl {
	// 服务器地址
	public static final String URL = "http://www.app-server.example/";

	/**
	 * These are account endpoints under json/user: password change, registration, login and
	 * chat-user lookup. YANZHENGMA, PERSONMSG and CHANGPERSONMSG further down use the same prefix.
	 */
	public static final String ZHAOHUIMIMA = URL + "json/user/changepwd.aspx";// 找回密码
	public static final String RESGIR = URL + "json/user/register.aspx";// 注册
	public static final String LOGIN = URL + "json/user/login.aspx";// 登录
	public static final String HUANXIN = URL + "json/user/chat/getuser.aspx";// 环信
	public static final String LUNBOTU = URL + "json/ad/list.aspx";// 轮播图
	/**
	 * Finance endpoints under json/user/mmbfinance are spread through the class: this one,
	 * TIXIANMIMA, YONGJIN and JIFENMINGXI.
	 */
	public static final String TIXIANMINGXI = URL + "json/user/mmbfinance/moneydetail.aspx";// 提现明细
	/**
	 * DINGDAN, DINGDANDETAILS, XIADINGDAN and DEALDINGDAN all live under json/order and cover
	 * list, detail, add and update.
	 */
	public static final String DINGDAN = URL + "json/order/list.aspx";// 订单
	/**
	 * Customer comments on services go to service/customercmt, and SERTOUSER lists them. GCSPL,
	 * MYUSERTOSER and USERTOSER use the separate service/comment set.
	 */
	public static final String XINXIPINGJIA = URL + "json/service/customercmt/add.aspx";//信息评价
	public static final String SERLIST = URL + "json/service/category/list.aspx";// 服务类别
	public static final String SERJIEBAO = URL + "json/service/basic/list.aspx";// 服务接宝
	/**
	 * The mall category endpoints are two different paths under json/category: allcates.aspx here
	 * and list.aspx in LEIBIELIEBIAO.
	 */
	public static final String SUOYOULEIBIE = URL + "json/category/allcates.aspx";// 商城;所有类别
	public static final String SERDETAILS = URL + "json/service/basic/detail.aspx";// 服务接宝详情
	public static final String FABUSER = URL + "json/service/requirement/add.aspx";// 发布服务需求
	public static final String SHANGPINLIEBIAO = URL + "json/product/list.aspx";// 商城;商品列表
	/**
	 * Product favourites use json/collection. Project favourites use the separate
	 * json/project/collection set in GONGCHENGSHOUCANG, CANLCEGC and GONGCHENGSHOUCANGLIST.
	 */
	public static final String SHOUCANGSHANGPIN = URL + "json/collection/add.aspx";// 商城;收藏商品
	public static final String LEIBIELIEBIAO = URL + "json/category/list.aspx";// 商城;类别列表
	public static final String SHOUCANGLIST = URL + "json/collection/list.aspx";// 商城;我的收藏——商品
	public static final String SHANGPINXIANGQING = URL + "json/product/detail.aspx";// 商城;商品详情
	public static final String SHANGPINPINGLUN = URL + "json/comment/list.aspx";// 商城;商品评论列表
	public static final String CANCLESHOUCANG = URL + "json/collection/delete.aspx";// 商城;删除收藏
	/**
	 * Product comments are added at json/comment/add.aspx, which pairs with the list path in
	 * SHANGPINPINGLUN and not with the service comment paths.
	 */
	public static final String PINGJIA = URL+ "json/comment/add.aspx";//我的评价
	public static final String DINGDANDETAILS = URL + "json/order/detail.aspx";// 商城;订单
	public static final String QUANLIST = URL + "json/coupon/list.aspx";// 商城;优惠券
	public static final String XIADINGDAN = URL + "json/order/add.aspx";// 商城;下订单
	/**
	 * The shopping cart has four paths under json/shoppingcar: add, list, update and delete.
	 */
	public static final String GWGET = URL + "json/shoppingcar/add.aspx";// 购物车添加
	public static final String GWLIST = URL + "json/shoppingcar/list.aspx";// 购物车列表
	public static final String GWLREFLUSH = URL + "json/shoppingcar/update.aspx";// 购物车更新
	public static final String GWDEL = URL + "json/shoppingcar/delete.aspx";// 购物车删除
	public static final String GCSPL = URL + "json/service/comment/list.aspx";//--我的接宝商品评论列表
	/**
	 * Points at service/comment/clist.aspx, a sibling of the list.aspx path used by GCSPL.
	 */
	public static final String MYUSERTOSER = URL + "json/service/comment/clist.aspx";
	/**
	 * Payment endpoints sit under json/pay: recharge here, wallet balance payment in QIANBAOPAY,
	 * and the two third-party pay paths in WEIXIN and ZHIFUBAO.
	 */
	public static final String CHONGZHI = URL + "json/pay/charge.aspx";// 钱包充值
	public static final String TIXIANSHENQING = URL + "json/user/withdraw/apply.aspx";// 提现申请
	public static final String GONGCHENTYPE = URL + "json/project/category/list.aspx";// 工程分类
	public static final String GONGCHENGJIEBAOLIST = URL + "json/project/basic/list.aspx";// 工程接包列表
	public static final String GONGCHENGSHDETAILS = URL+ "json/engineer/detail.aspx";//工程接宝：工程商信息详情
	public static final String MYSER = URL+"json/service/requirement/list.aspx";//我的服务
	/**
	 * Targets user/coupon/add.aspx. The user's coupon lists are list.aspx and usedlist.aspx, in
	 * MYUSERQUAN and MYUNUSERQUAN.
	 */
	public static final String GETQUANLIST = URL+"json/user/coupon/add.aspx";//我的优惠券（由优惠码添加）
	public static final String GONGCHENGDETAILS = URL + "json/project/basic/detail.aspx";// 工程接包详情
	/**
	 * Engineer endpoints under json/engineer cover list, detail, count in area, certificate update
	 * and detail, info, deposit amount, deposit payment and authentication.
	 */
	public static final String GONGCHENGSHILIST = URL + "json/engineer/list.aspx";// 工程商列表
	public static final String FABUGONGCHENG = URL + "json/project/requirement/add.aspx";// 发布工程需求
	public static final String MYGONGCHENG = URL + "json/project/requirement/list.aspx";// 我的工程需求
	public static final String DELGONGCHENG = URL + "json/project/requirement/delete.aspx";// 删除工程需求
	public static final String SERTOUSER = URL+"json/service/customercmt/list.aspx";//用户服务接宝评论列表
	/**
	 * Browsing posts uses json/social/dynamic. A user's own posts use json/social/mmbdynamic, both
	 * for posting and for MYQUESTION's list.
	 */
	public static final String TIEZILIST = URL + "json/social/dynamic/list.aspx";// 帖子列表
	public static final String TIEZIDETAILS = URL + "json/social/dynamic/detail.aspx";// 帖子列表详情
	public static final String TIEZIPINGLUNLIEBIAO = URL + "json/social/reply/list.aspx";// 帖子评论列表
	public static final String FABUTIEZI = URL + "json/social/mmbdynamic/add.aspx";// 用户发布帖子
	/**
	 * Liking and unliking are the add and delete paths under json/social/zan.
	 */
	public static final String TIEZIDIANZAN = URL+ "json/social/zan/add.aspx";// 点赞
	public static final String CANCLEZAN = URL+ "json/social/zan/delete.aspx";// 取消点赞
	public static final String FABIAOPINGLUN = URL + "json/social/reply/add.aspx";// 发表评论
	public static final String PERSONMSG = URL + "json/user/info.aspx";// 个人信息
	public static final String ZIXUN = URL + "json/news/catelist.aspx";// 资讯类别
	public static final String CHANGPERSONMSG = URL + "json/user/infoupdate.aspx";// 修改个人信息
	public static final String ZIXUNDETAILS = URL + "json/news/detail.aspx";// 资讯详情
	public static final String MYUSERQUAN = URL + "json/user/coupon/list.aspx";// 我的优惠券的可用优惠券
	public static final String MYUNUSERQUAN = URL + "json/user/coupon/usedlist.aspx";// 我的优惠券的不可用优惠券
	public static final String ZIXUNLIST = URL + "json/news/list.aspx";// 资讯列表
	public static final String MESSAGE = URL + "json/user/message/list.aspx";// 个人消息
	public static final String YANZHENGMA = URL + "json/user/checkuser.aspx";// 验证码校验
	public static final String FANKUI = URL + "json/user/feedback.aspx";// 意见反馈
	public static final String QIANBAOPAY = URL + "json/pay/balance.aspx";// 钱包支付
	public static final String PERSONQIANBAO = URL + "json/user/finance.aspx";// 我的钱包
	public static final String WEIXIN = URL + "json/pay/wechat.aspx";// 商城；微信支付
	public static final String ZHIFUBAO = URL + "json/pay/alipay.aspx";// 商城；支付宝
	public static final String CANLCEGC = URL + "json/project/collection/delete.aspx";// 取消收藏工程
	public static final String GONGCHENGSHOUCANG = URL + "json/project/collection/add.aspx";// 收藏工程信息
	public static final String SERJIAJIA = URL + "json/service/requirement/addfee.aspx";// 服务加价
	/**
	 * The user/secondhand paths serve the user's own items, while json/secondhand serves the
	 * public list and detail. FABUERSHOU publishes through user/secondhand/update.aspx.
	 */
	public static final String MYERSHOULIST = URL + "json/user/secondhand/list.aspx";// 我的二手列表(个人中心里的)
	public static final String MYERSHOUDETAILS = URL + "json/user/secondhand/detail.aspx";// 我的二手详情（个人中心里转到的）
	public static final String DELMYERSHOU = URL + "json/user/secondhand/delete.aspx";// 删除我的二手
	public static final String GONGCHENGSHICOUNT = URL+ "json/engineer/countinarea.aspx";//工程接宝：当前城市工程商数量
	/**
	 * The area lookups citylist.aspx here, list.aspx in SHENGSHIQU and check.aspx in CHAZHAOCITY
	 * all sit under json/area.
	 */
	public static final String CITYLIST = URL + "json/area/citylist.aspx";// 二手设备城市筛选
	public static final String GONGCHENGSHOUCANGLIST = URL + "json/project/collection/list.aspx";// 工程接包--我的收藏列表
	public static final String ERSHOULIST = URL + "json/secondhand/list.aspx";// 二手设备列表
	public static final String ERSHOUDETAILS = URL + "json/secondhand/detail.aspx";// 二手详情
	public static final String FABUERSHOU = URL + "json/user/secondhand/update.aspx";// 发布二手设备
	public static final String GENGXINZHENGSHU = URL+ "json/engineer/certupdate.aspx";//工程接宝：工程商更新证书列表
	public static final String ZHENGSHULIST = URL + "json/engineer/certdetail.aspx";// 工程商证书详情
	public static final String SHENGSHIQU = URL + "json/area/list.aspx";// 二手设备-省市区
	public static final String MYQUESTION = URL + "json/social/mmbdynamic/list.aspx";//我的发帖

	/**
	 * This is the only entry outside json/; it points at aboutus.aspx directly under URL.
	 */
	public static final String ABOUT = URL + "aboutus.aspx";//关于我们
	public static final String TIXIANMIMA = URL + "json/user/mmbfinance/changepaypwd.aspx";//提现密码
	/**
	 * Resolves to the same path as JINGBIAODETAILS, json/service/competition/detail.aspx.
	 */
	public static final String LIUYAN = URL + "json/service/competition/detail.aspx";//服务接包等详情
	public static final String YONGJIN = URL + "json/user/mmbfinance/commission.aspx";
	/**
	 * YONGJIN and this entry read the mmbfinance commission.aspx and scoredetail.aspx paths.
	 */
	public static final String JIFENMINGXI = URL + "json/user/mmbfinance/scoredetail.aspx";
	public static final String JIFENLIST = URL + "json/productfree/list.aspx";//积分商城列表
	public static final String CHAZHAOCITY = URL + "json/area/check.aspx";//检查是否有该商圈
	/**
	 * The bidding endpoints under json/service/competition are add, update, list, remark,
	 * engineerlist, detail and delete.
	 */
	public static final String JINGBIAOFUWU = URL + "json/service/competition/add.aspx";//参与竞标
	public static final String DETAILJINGBIAO = URL + "json/service/competition/update.aspx";//更新竞标
	public static final String MYJINGBIAOLIST = URL + "json/service/competition/list.aspx";//我的竞标列表
	public static final String JINGBIAOLIST = URL + "json/service/competition/remark.aspx";//服务接包的竞标列表
	public static final String JINGBIAOGONGCHENGSHILIST = URL + "json/service/competition/engineerlist.aspx";//竞标工程商列表
	public static final String SHENSU = URL + "json/service/petition/add.aspx";//申述
	public static final String JINGBIAODETAILS = URL + "json/service/competition/detail.aspx";//竞标详情
	public static final String XIANSHIJINE = URL + "json/engineer/getdeposit.aspx";//保证金金额
	public static final String SHENFEN = URL + "json/engineer/info.aspx";//工程商资料
	public static final String BAOZHENGJIN = URL + "json/engineer/paydeposit.aspx";//支付保证金
	public static final String QIYEORGERENRENZHENG = URL + "json/engineer/authentic.aspx";//企业或个人认证
	public static final String DELDIZHI = URL + "json/user/receiver/delete.aspx";//删除地址
	/**
	 * QUXIAOFUWU and DEALSER resolve to the same service/requirement/update.aspx, so cancelling
	 * and accepting or rejecting differ only in what the caller sends.
	 */
	public static final String QUXIAOFUWU = URL + "json/service/requirement/update.aspx";//取消服务接包
	public static final String DEALSER = URL + "json/service/requirement/update.aspx";//同意接包，拒绝接包
	public static final String USERTOSER = URL + "json/service/comment/add.aspx";//服务接宝：发布投诉
	public static final String KAIPIAO = URL + "json/service/receipt/apply.aspx";//服务接宝：申请开票
	public static final String XIUGAIDIZHI = URL + "json/user/receiver/update.aspx";//修改地址
	/**
	 * The delivery addresses under json/user/receiver are listed here, updated in XIUGAIDIZHI and
	 * deleted in DELDIZHI.
	 */
	public static final String DIZHI = URL + "json/user/receiver/list.aspx";//地址
	/**
	 * Channel delete and add are sibling paths under json/channel.
	 */
	public static final String SHANCHUQUDAO = URL + "json/channel/delete.aspx";//删除渠道
	public static final String TIANJIAQUDAO = URL + "json/channel/add.aspx";//渠道添加
	public static final String JIFENDUIHUAN = URL + "json/user/exchange/add.aspx";//积分兑换
	public static final String MYJIFENLIST= URL + "json/user/exchange/list.aspx";//积分兑换列表
	public static final String SERQUYU = URL + "json/service/basic/countinarea.aspx";//服务接包获取已存在区域列表
	public static final String DEALDINGDAN = URL + "json/order/update.aspx";//取消订单
	public static final String DELTE = URL + "json/service/competition/delete.aspx";//删除；撤销竞标
}
