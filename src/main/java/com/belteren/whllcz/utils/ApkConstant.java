/*
 * Holds the app's shared constants: integer message and result codes, server endpoint URLs, order
 * and trip status codes, payment codes, dialog codes, menu labels, information-type name and code
 * pairs, and two local storage paths. Each endpoint is BASE_PATH joined to a fixed path, and both
 * parts are string literals, so every such URL is a compile-time constant that the compiler copies
 * into the classes reading it. Editing BASE_PATH or a path therefore reaches a caller only once
 * that caller is recompiled. Only the two storage paths are computed at run time, when the class
 * is first initialized.
 */
package com.belteren.whllcz.utils;

import android.os.Environment;

public class ApkConstant {
    public static final String SP_USERINF_TAG = "userInfo";

    /**
     * Results in this group follow a sign rule: success is zero or positive and failure negative,
     * often as mirrored pairs such as query 102/-102 and save 101/-101. Some values repeat across
     * groups, such as 0 for MSG_SUCCESS and PLUGIN_VALID, or -1 for MSG_NET_ERROR and
     * PLUGIN_NOT_INSTALLED. One switch cannot use both constants of such a pair as case labels,
     * because Java rejects duplicate labels at compile time.
     */
    public static final int MSG_SUCCESS = 0;
    public static final int MSG_NULL = -2;
    public static final int PLUGIN_VALID = 0;
    public static final int MSG_ERROR = -4;
    public static final int MSG_NET_ERROR = -1;
    public static final int MSG_QUERY_SUCCESS = 102;
    public static final int MSG_QUERY_FAIL = -102;
    public static final int MSG_SAVE_SUCCESS = 101;
    public static final int MSG_SAVE_FAIL = -101;
    /**
     * -404 matches no other constant in this class, so it can share a switch with any of the
     * message codes.
     */
    public static final int MSG_NO_CARS_SERVER = -404;
    /**
     * Plugin states are 0, -1 and 2, interleaved with the message codes rather than grouped, and
     * two of them equal message codes.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * This is a String, not an int, so a server response code must be compared with equals. == on
     * a string built at run time, such as one parsed from a response, need not match this literal.
     */
    public static final String RS_CODE_SUCCESS = "200";
    /**
     * Dialog identifiers are 1 and 5. Both values also appear in other groups, for instance 1 as
     * PAY_TYPE_ALI, so code dispatching on them must know which group the value came from.
     */
    public static final int DIALOG_GOODS_QXSC = 1;
    public static final int DIALOG_CAR_QXSC = 5;
    /**
     * Settings results use the same mirrored pattern in the 2000 range: 2001/-2001 here and
     * 2002/-2002 below.
     */
    public static final int MSG_QUERY_SETTING_SUCCESS = 2001;
    public static final int MSG_QUERY_SETTING_FAIL = -2001;

    public static final int MSG_SETJD_SETTING_SUCCESS = 2002;
    public static final int MSG_SETJD_SETTING_FAIL = -2002;

    public static final String SERVER_PORT = "";
    public static final String SERVER_NAME = "";
    public static final String SERVER_URL_DOMAIN = "www.freight-app.example";
    public static final String SERVER_URL_SCHEMES = "http://";
    /**
     * Root of every endpoint below. It is a complete literal with its own scheme and is not built
     * from SERVER_URL_SCHEMES or SERVER_URL_DOMAIN, so editing those two fields leaves every
     * endpoint unchanged.
     */
    public static final String BASE_PATH = "https://www.freight-app.example";

    /**
     * Concatenation adds no separator, so each path must start with a slash; without it the path
     * would run straight into the host name.
     */
    public static final String SERVER_URL_SEND_LOC = BASE_PATH + "/api/car/newLoc";//司机上传定位信息
    public static final String SERVER_URL_QUERY_NEARCARS_NEW = BASE_PATH + "/api/car/getNearCarsNew";//货源页面查询附近的司机


    public static final String SERVER_URL_BASEDATA = BASE_PATH + "/api/querySelectData";//查询基本数据
    public static final String SERVER_URL_QUERY_BASEDATA = BASE_PATH + "/api/hy/getSystemData";//查询系统基本数据

    public static final String SERVER_URL_LOGIN = BASE_PATH + "/api/hy/login";//登录获取回东信息
    public static final String SERVER_URL_LOGOUT = BASE_PATH + "/api/user/logout";//退出登录
    public static final String SERVER_URL_LOGIN_SF = BASE_PATH + "/api/hy/threeLogin";//第三方登录
    public static final String SERVER_URL_FACE_LOGIN = BASE_PATH + "/api/user/faceCheckLogin";//人脸登录
    /**
     * The trailing slash lets a caller append a value directly, giving .../checkSjStatus/ followed
     * by that value. Every endpoint here that ends in a slash works the same way, and appending
     * another slash would double it.
     */
    public static final String SERVER_URL_CHECK_ACCOUNT = BASE_PATH + "/api/user/checkSjStatus/";
    public static final String SERVER_URL_GETYZM = BASE_PATH + "/api/hy/getYzm"; //获取验证码
    public static final String SERVER_URL_CHECKYZM = BASE_PATH + "/api/user/checkYzm/"; //校验验证码
    public static final String SERVER_URL_RESGISTER = BASE_PATH + "/api/hy/register";//注册
    public static final String SERVER_URL_RESETPSD = BASE_PATH + "/api/hy/getPassword";//重置密码
    public static final String SERVER_URL_GET_NEWS = BASE_PATH + "/api/hy/getNewsTypeList";//获取消息分类信息
    public static final String SERVER_URL_QUERY_UNREADNUMS = BASE_PATH + "/api/hy/getNewsAllCount";//获取消息分类未读信息条数
    public static final String SERVER_URL_GET_NEWS_LIST = BASE_PATH + "/api/hy/getNewsList";//获取某一类消息
    public static final String SERVER_URL_GET_NEWS_READ = BASE_PATH + "/api/hy/isReadAll";//全部设置为已读
    public static final String SERVER_URL_QUERY_RZXX_SJ = BASE_PATH + "/api/hy/getRzHyData";//查询司机认证情况
    public static final String SERVER_URL_QUERY_RZXX = BASE_PATH + "/api/hy/getHyPercentage";//查询认证信息
    public static final String SERVER_URL_SET_JD_CAR = BASE_PATH + "/api/hy/setDefaultJd";//设置默认接单车辆
    /**
     * Holds exactly the same URL as SERVER_URL_SET_JD_CAR, so either name reaches the endpoint and
     * both must change together to move it.
     */
    public static final String SERVER_URL_SET_JDCAR = BASE_PATH + "/api/hy/setDefaultJd";//设置默认接单车辆
    public static final String SERVER_URL_CHECK_CAN_JD = BASE_PATH + "/api/hy/checkJd";
    public static final String SERVER_URL_BDPHONENO = BASE_PATH + "/api/hy/bindingPhone";//绑定手机号
    public static final String SERVER_URL_CHECK_PHONENO = BASE_PATH + "/api/hy/checkPhone";//验证手机号
    public static final String SERVER_URL_USERINFO = BASE_PATH + "/api/hy/getHyDetail";//个人信息
    public static final String SERVER_URL_GET_SYS_NEWS = BASE_PATH + "/api/hy/getSysNewsList";//获取系统消息
    public static final String SERVER_URL_QUERY_ZXZP = BASE_PATH + "/api/hy/getLineRecruit";//获取在线招聘消息
    public static final String SERVER_URL_QUERY_ZXQZ = BASE_PATH + "/api/hy/getJobWant";//获取在线企招信息
    public static final String SERVER_URL_ZXZP_TDJL = BASE_PATH + "/api/hy/interview_sub";//在线招聘提单简历
    public static final String SERVER_URL_CHECK_HYRZ = BASE_PATH + "/api/hy/checkHyRz";//校验货源是否认证
    public static final String SERVER_URL_QUERY_NOTICE = BASE_PATH + "/api/hy/getSystemNotice";
    public static final String SERVER_URL_UPDATE_TOUXIANG = BASE_PATH + "/api/hy/set_hy_photo";//修改头像
    public static final String SERVER_URL_QUERY_DD_HY_NEW = BASE_PATH + "/api/ddgl/queryDdHyListNew";//查询货源订单
    public static final String SERVER_URL_QUERY_DD_JJ = BASE_PATH + "/api/ddgl/queryDdJjList";//查询竞价订单
    /**
     * Separate endpoint from SERVER_URL_QUERY_DD_HY_NEW above: the two paths differ only by the
     * New suffix.
     */
    public static final String SERVER_URL_QUERY_DD_HY = BASE_PATH + "/api/ddgl/queryDdHyList";//查询货源订单
    public static final String SERVER_URL_QUERY_DD = BASE_PATH + "/api/ddgl/queryDdList";//查询订单

    public static final String SERVER_URL_DD_NOCARE = BASE_PATH + "/api/ddgl/sjNoCareDd";//不关注订单
    public static final String SERVER_URL_MYORDERS = BASE_PATH + "/api/ddgl/getOrderList";//获取我的运单
    public static final String SERVER_URL_GETUNIONBILL = BASE_PATH + "/api/order/getBillForUnionPay";//获取银联支付订单
    public static final String SERVER_URL_GETWXBILL = BASE_PATH + "/api/order/getXcBillForWxpay";//获取微信支付订单(线船)
    public static final String SERVER_URL_GETWXCHARGEBILL = BASE_PATH + "/api/order/getChargeXcBillForWxpay";//获取微信支付订单(充值)
    public static final String SERVER_URL_CHECK_WXPAY_STATUS = BASE_PATH + "/api/order/queryResultForWxpay"; //查询微信支付状态
    /**
     * Equal string to SERVER_URL_GETALICHARGEBILL further down, so both names reach one endpoint.
     */
    public static final String SERVER_URL_GETALIBILLFORCHARGE = BASE_PATH + "/api/order/getChargeBillForAlpay";//获取支付宝支付订单（充值）
    public static final String SERVER_URL_GETUNIONBILLFORCHARGE = BASE_PATH + "/api/order/getBillUnionPayForCharge";//获取银联支付订单（充值）
    public static final String SERVER_URL_GETNEARCAR = BASE_PATH + "/api/car/getNearCars/";//下单选车
    public static final String SERVER_URL_GETCARSERVICCE = BASE_PATH + "/api/order/macthOrder/";//搜索司机
    public static final String SERVER_URL_GET_BACKCRAD = BASE_PATH + "/api/card/index"; //获取回单数据
    public static final String SERVER_URL_ADD_BACKCRAD = BASE_PATH + "/api/card/add";//上传回单
    public static final String SERVER_URL_DEL_BACKCRAD = BASE_PATH + "/api/card/delete";//删除回单
    public static final String SERVER_URL_CHECKXC = BASE_PATH + "/api/ddgl/queryDdStatus";//查询订单行程状态
    public static final String SERVER_URL_GET_DDINFO = BASE_PATH + "/api/ddgl/getOrderByNum";//通过订单编号查询订单信息
    /**
     * Same URL as SERVER_URL_GET_DDINFO on the line above; a change to one must be repeated on the
     * other.
     */
    public static final String SERVER_URL_GETORDER_INFO = BASE_PATH + "/api/ddgl/getOrderByNum";//根据订单编号获取订单详情
    public static final String SERVER_URL_GET_FINISH_XC = BASE_PATH + "/api/ddgl/sj/finishXc"; //完成行程
    public static final String SERVER_URL_QUERYLINE = BASE_PATH + "/api/line/queryMyLine"; //我的线路
    public static final String SERVER_URL_QUERY_USEDADDRESS = BASE_PATH + "/api/line/queryMyUsedAddress"; //我的常用地址
    public static final String SERVER_URL_ADDLINE = BASE_PATH + "/api/line/addLine"; //添加我的线路
    public static final String SERVER_URL_UPDATELINE = BASE_PATH + "/api/line/updateLine"; //修改我的线路
    public static final String SERVER_URL_DELLINE = BASE_PATH + "/api/line/delLine"; //删除我的线路
    public static final String SERVER_URL_SYSTEM_USER_VISIT = BASE_PATH + "/api/user/visit"; //访问统计
    public static final String SERVER_URL_UPDATE_PASSWORD = BASE_PATH + "/api/user/updatePwd/"; //修改密码
    public static final String SERVER_URL_CAR_INFO = BASE_PATH + "/api/car/queryByCarNum"; //通过车牌号获取车辆信息
    public static final String SERVER_URL_QUERY_CARINFOS = BASE_PATH + "/api/car/queryCarNew";
    public static final String SERVER_URL_QUERY_BJ_CARINFO = BASE_PATH + "/api/car/getCarInfoByCzYD";
    public static final String SERVER_URL_DEL_CAR = BASE_PATH + "/api/car/deleteByCarNums"; //按车牌号删除车辆
    public static final String SERVER_URL_SJ_CARS = BASE_PATH + "/api/car/getHyCars"; //根据货源车牌获取司机现在所有车辆信息
    public static final String SERVER_URL_SJ_INFO = BASE_PATH + "/api/car/queryBySjId"; //根据司机和车获取司机信息
    public static final String SERVER_URL_HY_RZ = BASE_PATH + "/api/hy/hyIdentification";//货运认证
    public static final String SERVER_URL_SJ_RZ = BASE_PATH + "/api/hy/sjIdentification";//司机认证
    public static final String SERVER_URL_CAR_RZ = BASE_PATH + "/api/hy/carIdentification";//车辆认证
    public static final String SERVER_URL_FACE_RZ = BASE_PATH + "/api/user/faceRegister";//人脸注册
    public static final String SERVER_URL_CAR_EDIT = BASE_PATH + "/api/hy/editCarInfo"; //编辑车辆信息
    public static final String SERVER_URL_HY_ACCOUNT = BASE_PATH + "/api/jygl/queryHyAccount"; //查询货源账户信息
    public static final String SERVER_URL_HY_SERVERINCOME = BASE_PATH + "/api/jygl/queryServerIncome";//会员服务收益查询
    public static final String SERVER_URL_HY_JYMX = BASE_PATH + "/api/jygl/queryChargeMx";//交易明细查询

    public static final String SERVER_URL_DELFP = BASE_PATH + "/api/fpgl/delete_fp";//删除发票信息
    public static final String SERVER_URL_FINISH_ORDER = BASE_PATH + "/api/order/finishXc/";//确认完成并评价

    public static final String SERVER_URL_PAY_SUCCESS = BASE_PATH + "/api/ddgl/zfcg/"; //支付成功
    /**
     * Service type codes are strings from "10" to "13". YX is "10" although it is declared last,
     * so the values are not in declaration order and must be matched with equals.
     */
    public static final String CAY_YY_TYPE_GJ = "11";//高级
    public static final String CAY_YY_TYPE_SW = "12";//商务
    public static final String CAY_YY_TYPE_CZC = "13";//出租车
    public static final String CAY_YY_TYPE_YX = "10";//快车

    /**
     * Time types are the strings "0", "1" and "2", matched with equals rather than parsed.
     */
    public static final String YD_TIME_TYPE_SS = "0";
    public static final String YD_TIME_TYPE_YY = "1";
    public static final String YD_TIME_TYPE_JJ = "2";

    public static final String SERVER_URL_QUERY_MBJD = BASE_PATH + "/api/yd/mybjd";//查找手机货源报价单
    public static final String SERVER_URL_QUERY_PZD = BASE_PATH + "/api/pzgl/query";//配置单查询
    /**
     * Path ends in /yd/mybjgl, a different endpoint from SERVER_URL_QUERY_MBJD's /yd/mybjd even
     * though the two share a description.
     */
    public static final String SERVER_URL_QUERY_MBJD_GL = BASE_PATH + "/api/yd/mybjgl";//查找手机货源报价单
    public static final String SERVER_URL_QUERY_TMSYD_LOC = BASE_PATH + "/api/yd/tmsYdQueryByNo";//查询tms运单的定位信息
    public static final String SERVER_URL_QUERY_PZD_GOODS = BASE_PATH + "/api/pzgl/queryChild";//查询配置单对应的货源
    public static final String SERVER_URL_QUERY_CAR = BASE_PATH + "/api/hy/getCarList";//查询货运已经认证的车辆信息
    public static final String SERVER_URL_QUERY_ESC = BASE_PATH + "/api/hy/getUsedCar";//二手车交易列表
    public static final String SERVER_URL_QUERY_ESC_CARFL = BASE_PATH + "/api/hy/getUsedCarFl";//查询二手车交易车辆分类信息
    public static final String SERVER_URL_QUERY_CAR_DETAIL = BASE_PATH + "/api/hy/getCarDetail";//查询车辆详情
    public static final String SERVER_URL_QUERY_DD_FOCUS = BASE_PATH + "/api/hy/getResFocus";//查询关注资源
    public static final String SERVER_URL_SET_RES_FOCUS = BASE_PATH + "/api/hy/add_res";//货运关注资源
    public static final String SERVER_URL_DEL_RES_FOCUS = BASE_PATH + "/api/hy/delRes";//删除关注的资源
    /**
     * Distinct from SERVER_URL_DEL_RES_FOCUS: delResByResID is another path under /api/hy, despite
     * the shared description.
     */
    public static final String SERVER_URL_DEL_RES_FOCUS_BYRESID = BASE_PATH + "/api/hy/delResByResID";//删除关注的资源
    public static final String SERVER_URL_ADD_SKD = BASE_PATH + "/api/skd/save"; //添加收款单
    public static final String SERVER_URL_DEL_SKD = BASE_PATH + "/api/skd/delete"; //删除收款单
    public static final String SERVER_URL_CANCEL_XC = BASE_PATH + "/api/ddgl/cancelOrder"; //取消订单
    public static final String SERVER_URL_CANCEL_DD = BASE_PATH + "/api/ddgl/cancelOrderBeforeReceive"; //快车取消订单
    public static final String SERVER_URL_MODIFY_SKD = BASE_PATH + "/api/skd/edit"; //修改收款单
    public static final String SERVER_URL_QUERY_SKD = BASE_PATH + "/api/skd/index"; //查询收款单

    public static final String SERVER_URL_ADD_FKD = BASE_PATH + "/api/fkd/save"; //添加付款单
    public static final String SERVER_URL_MODIFY_FKD = BASE_PATH + "/api/fkd/edit"; //修改付款单
    public static final String SERVER_URL_DEL_FKD = BASE_PATH + "/api/fkd/delete"; //删除付款单
    public static final String SERVER_URL_QUERY_FKD = BASE_PATH + "/api/fkd/index"; //查询付款单
    public static final String SERVER_URL_ADDFP = BASE_PATH + "/api/fpgl/add_fp";//添加发票信息
    public static final String SERVER_URL_GETBILL_INFO = BASE_PATH + "/api/ddgl/getXcBillByNum";//通过订单号获取线船账单详情
    public static final String SERVER_URL_GETALIBILL = BASE_PATH + "/api/order/getXcBillForAlpay";//阿里支付线船订单
    /**
     * Identical to SERVER_URL_GETALIBILLFORCHARGE, so a change must be made to both fields.
     */
    public static final String SERVER_URL_GETALICHARGEBILL = BASE_PATH + "/api/order/getChargeBillForAlpay";//阿里支付接单订单
    public static final String SERVER_URL_GETFPXL = BASE_PATH + "/api/fpgl/query_fp"; //查询发票信息列表
    public static final String SERVER_URL_GETCAR_NOWLOC = BASE_PATH + "/api/car/getCarNowLoc";//查询发布接单时的附近车辆
    public static final String SERVER_URL_SEND_DD_JJ = BASE_PATH + "/api/ddgl/sendJjYd";//发布接单，要求接单
    public static final String SERVER_URL_SHOUFEI = BASE_PATH + "/api/car/query_jj";//发布接单接单前收费

    public static final String SERVER_URL_START_XC = BASE_PATH + "/api/ddgl/startXc/";//开始行程
    public static final String SERVER_URL_CAR_ADD = BASE_PATH + "/api/hy/hyCarAdd"; //添加车辆信息
    public static final String SERVER_URL_DD_JD = BASE_PATH + "/api/ddgl/getOrder";
    public static final String SERVER_URL_CHECK_ADV = BASE_PATH + "/api/xxfb/checkAdvert"; //获取广告图片
    public static final String SERVER_URL_CHECK_ALIPAY_STATUS = BASE_PATH + "/api/order/queryResultlForAlpay"; //查询阿里支付状态

    public static final String SERVER_URL_GETYGCF = BASE_PATH + "/api/ddgl/getYgfy/"; //获取预估费用

    public static final String SERVER_URL_QUERY_INCOME = BASE_PATH + "/api/ddgl/income";//查询接单收益
    /**
     * The same base as SERVER_URL_QUERY_INCOME with /history appended, so moving that endpoint
     * means editing both paths.
     */
    public static final String SERVER_URL_GET_INCOME_HISTORY = BASE_PATH + "/api/ddgl/income/history";//查询接单收益
    public static final String SERVER_URL_GET_INCOME_ORDER = BASE_PATH + "/api/ddgl/dd_income_detail/";
    public static final String SERVER_URL_GET_INCOME_ABNORMAL = BASE_PATH + "/api/ddgl/sjQueryErrorDd/";
    public static final String SERVER_URL_GET_INCOME_DEL = BASE_PATH + "/api/ddgl/sjDeleteErrorDd/";

    public static final String SERVER_URL_GET_JD_SETTING = BASE_PATH + "/api/ddgl/getJdSetting";
    public static final String SERVER_URL_SET_JD_SETTING = BASE_PATH + "/api/ddgl/setJdParam";
    public static final String SERVER_URL_JD_SETTING = BASE_PATH + "/api/ddgl/updateJdParam";

    public static final String SERVER_URL_ONLINE = BASE_PATH + "/api/ddgl/onlineNew"; //司机上线


    public static final String SERVER_URL_OFFLINE = BASE_PATH + "/api/ddgl/offline"; //司机下线

    public static final String SERVER_URL_SEND_DD = BASE_PATH + "/api/ddgl/sendYdInfo"; //发布快车，出租车信息
    public static final String SERVER_URL_NO = BASE_PATH + "/api/car/no_yx_order/"; //司机拒绝出租车订单
    public static final String SERVER_URL_OFF = BASE_PATH + "/api/car/get_yx_order/"; //司机接受出租车订单
    public static final String SERVER_URL_SJ_ARRIVE = BASE_PATH + "/api/ddgl/arrive/"; //司机到达，到达后上车
    public static final String SERVER_URL_ORDER_PJ = BASE_PATH + "/api/ddgl/evaluation";
    public static final String SERVER_URL_PJ_SCORE = BASE_PATH + "/api/ddgl/queryEvaluation";// 查询评价分值
    public static final String SERVER_URL_MODYFY_YD_STATUS = BASE_PATH + "/api/ddgl/setYdStatus";//修改运单状态
    public static final String SERVER_URL_SEND_REPET_FBDD = BASE_PATH + "/api/ddgl/repetYdInfo";//重新发布接单

    public static final String SERVER_URL_GOODS_YS = BASE_PATH + "/api/ddgl/ydGoodsYs";//货信息完整


    /*****************************报价接口*************************************/

    public static final String SERVER_URL_QUERY_YDBJ = BASE_PATH + "/api/price/addNew";//运单报价
    public static final String SERVER_URL_QUERY_YDBJ_EDIT = BASE_PATH + "/api/price/edit";//编辑报价
    public static final String SERVER_URL_QUERY_YDBJ_LOWER = BASE_PATH + "/api/price/otherprice";//更低报价


    /*****************************评价接口*************************************/
    public static final String SERVER_URL_SERVER_PJ = BASE_PATH + "/api/yd/pjglNew";//客户完成评价
    public static final String SERVER_URL_SERVER_PJ_QUERY = BASE_PATH + "/api/yd/queryDdPj";//查询运单评价信息
    /*****************************报价接口*************************************/

    public static final String SERVER_URL_QUERY_ZBGL_ZB = BASE_PATH + "/api/yd/bjgl/comfrimBjNew";//中标运单

    public static final String SERVER_URL_PZD_ARRIVE = BASE_PATH + "/api/pzgl/arriveByPzd";//TMS配载干线到达


    public static final String SYSTEM_UPDATE = BASE_PATH + "/api/update/version";//检查新版本
    public static final String SERVER_URL_CHARGE_DATETYPE = BASE_PATH + "/api/jygl/queryChargeFeeBZ";
    /**
     * Payment methods are ALI 1, WEIXIN 2, ZS 3 and UNIONPAY 4, spread over the next lines.
     * PAY_FAIL -2 and PAY_WAITE 4 share this numeric space, and PAY_WAITE equals
     * PAY_TYPE_UNIONPAY.
     */
    public static final int PAY_TYPE_ALI = 1;

    /**
     * Computed at class initialization by calling Environment.getExternalStorageDirectory().
     * Reading any compile-time constant above does not start that initialization, but reading this
     * field does. It has no trailing slash, so a file name needs a leading one: MyDri + "/a.jpg"
     * gives the storage root followed by /Whllcz/pictures/a.jpg.
     */
    public static final String MyDri = Environment.getExternalStorageDirectory()+"/Whllcz/pictures";
    /**
     * Unlike MyDri, this path ends with a slash, so MyFileDri + "a.pdf" gives the storage root
     * followed by /Whllcz/myFile/a.pdf. A leading slash on the name would double the separator.
     */
    public static final String MyFileDri = Environment.getExternalStorageDirectory()+"/Whllcz/myFile/";

    public static final int PAY_TYPE_WEIXIN = 2;

    public static final int PAY_TYPE_ZS = 3;
    /**
     * Points under /admin at an .html page, not at one of the /api endpoints around it.
     */
    public static final String SERVER_URL_GET_ZS_BILL = BASE_PATH + "/admin/pay/bank_zs.html";//招行支付URL
    public static final int PAY_TYPE_UNIONPAY = 4;

    /**
     * -2 is also MSG_NULL, so a payment result and a message code cannot be cases of one switch.
     */
    public static final int PAY_FAIL = -2;

    /**
     * 4 is also PAY_TYPE_UNIONPAY, so a 4 can only be read correctly when the caller knows whether
     * it holds a payment method or a payment state.
     */
    public static final int PAY_WAITE = 4;//确认支付中
    // 司机行程状态
    public static final int STATUS_CANCEL = -1;// 订单已取消
    /**
     * Numeric values do not follow the declaration order. By value the states run cancel -1, JD 1,
     * DD 2, ZC 3, FC 4, DH 5, YS 6, JS 7, so any numeric ordering follows these numbers, not the
     * order listed here.
     */
    public static final int STATUS_DD = 2;// 订单已经下达
    public static final int STATUS_JD = 1;// 订单已经接单（存在于开始行程前）
    public static final int STATUS_DH = 5;// 订单到货
    public static final int STATUS_FC = 4;// 订单发车（附加发车时间）
    public static final int STATUS_YS = 6;// 订单运输
    public static final int STATUS_JS = 7;// 订单结束;
    public static final int STATUS_ZC = 3;// 订单暂存接受

    /**
     * 线船订单状态
     */
    public static final int XC_STATUS_NEED_JD = 0;// 等待接单
    /**
     * Trip states run 0 to 3, with -1 for cancel. The values -1 and 1 equal STATUS_CANCEL and
     * STATUS_JD, so the two status sets can only be told apart by context.
     */
    public static final int XC_STATUS_CANCEL = -1;// 订单已取消
    public static final int XC_STATUS_JD = 1;// 已经接单等待
    public static final int XC_STATUS_ARRAVE = 2;// 到达行程起始地点
    public static final int XC_STATUS_BEGIN = 3;// 开始行程

    /**
     * Another mirrored pair, 104 and -104, kept clear of the 101 and 102 save and query codes.
     */
    public static final int MSG_DD_CANCEL = 104;//可以取消接单
    public static final int MSG_DD_CANCEL_FAIL = -104;//不能取消接单
    /**
     * Add is 1007 and modify 1006; neither value is used by any other constant in this class.
     */
    public static final int RESILT_ADD = 1007;
    public static final int RESILT_MODIFY = 1006;
    /**
     * 司机系统角色
     */
    //外联司
    public static final int SYS_ROLE_TYPE_WLS = 1;
    //货主
    public static final int SYS_ROLE_TYPE_HZ = 2;
    //出租车
    public static final int SYS_ROLE_TYPE_CZ = 3;
    //TMS货主
    public static final int SYS_ROLE_TYPE_TMSHZ = 4;
    //TMS车主
    public static final int SYS_ROLE_TYPE_TMSCZ = 5;

    /**
     * 司机功能按钮
     */
    //附近货源
    public static final int SYS_BTN_TYPE_FH = 201;
    //我要组车
    public static final int SYS_BTN_TYPE_ZC = 202;
    //我要货源
    public static final int SYS_BTN_TYPE_HY = 203;
    //校园招聘
    public static final int SYS_BTN_TYPE_CY = 204;


    /**
     * Display labels as Chinese text. Because they are compile-time constants, their text is
     * copied into each class that reads them, so a changed label reaches those classes only after
     * they are recompiled.
     */
    public static final String MENU_ZXYD = "我的运单";
    public static final String MENU_MYBJD = "我的报价单";
    public static final String MENU_ESJY = "二手交易";
    public static final String MENU_WDQB = "我的钱包";
    public static final String MENU_SETTING = "设置";
    public static final String MENU_ZXZP = "在线招聘";
    public static final String MENU_NEWS = "消息";
    public static final String MENU_BJGL = "报价管理";
    public static final String MENU_TMSYD = "TMS运单查询";
    public static final String MENU_ZH = "抢单";
    public static final String MENU_TMSPZ = "TMS配载";
    public static final String MENU_JJYD = "竞价运单";
    public static final String MENU_FH = "发货";
    public static final String MENU_RZ = "认证";
    public static final String MENU_CZ = "会员充值";
    public static final String MENU_BANK = "我的银行卡";
    public static final String MENU_LXKF = "联系客服";
    public static final String MENU_KPGL = "开票管理";
    public static final String MENU_SKD = "收款单";
    public static final String MENU_FKD = "付款单";
    public static final String MENU_WDSC = "我的收藏";
    public static final String MENU_WDXL = "我的线路";

    /*广告图片信息查询*/
    //政府信息
    public static final String INFO_TYPE_ZFXX_NAME = "政府信息";
    /**
     * Each information type pairs a display name with a string code from "1" to "7", so codes are
     * matched with equals rather than compared as numbers.
     */
    public static final String INFO_TYPE_ZFXX_CODE = "1";
    //法律法规
    public static final String INFO_TYPE_FLFG_NAME = "法律法规";
    public static final String INFO_TYPE_FLFG_CODE = "2";
    //天气路况
    public static final String INFO_TYPE_TQQK_NAME = "天气路况";
    public static final String INFO_TYPE_TQQK_CODE = "3";
    //行业新闻
    public static final String INFO_TYPE_HYXW_NAME = "行业新闻";
    public static final String INFO_TYPE_HYXW_CODE = "4";
    //信息黄页
    public static final String INFO_TYPE_XXHY_NAME = "信息黄页";
    public static final String INFO_TYPE_XXHY_CODE = "5";
    //行业培训
    public static final String INFO_TYPE_HYPX_NAME = "行业培训";
    public static final String INFO_TYPE_HYPX_CODE = "6";
    //系统消息
    public static final String INFO_TYPE_XTXX_NAME = "系统消息";
    public static final String INFO_TYPE_XTXX_CODE = "7";


}
