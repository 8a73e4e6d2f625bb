/*
 * Holds string constants that name server request operations, one field per operation. Most values
 * spell the field name exactly, including its capitalisation. The grouped blocks below gather
 * related operations such as vehicle, insurance, goods, booking and track requests.
 */
package com.tordalia.app.net;

public class NetNameID {
	/**
	 * 用户注册
	 */
	public static final String register = "register";
	/**
	 * 终端设备验证
	 */
	public static final String validateDevice = "validateDevice";
	/**
	 * 用户登陆
	 */
	public static final String signin = "signin";
	/**
	 * 获取验证码
	 */
	public static final String getVerifyCode = "getVerifyCode";
	/**
	 * 找回密码
	 */
	public static final String checkoutVerifyCode = "checkoutVerifyCode";
	/**
	 * 初始化
	 */
	public static final String init = "init";
	/**
	 * 修改昵称生日
	 */

	public static final String birthdayChange = "birthdayChange";
	/**
	 * 修改密码
	 */
	public static final String passChange = "passChange";
	/**
	 * 重置密码
	 */
	public static final String passReset = "passReset";
	/**
	 * 设置默认车辆
	 */
	public static final String setDefaultServiceObj = "setDefaultServiceObj";
	/**
	 * qq微信微博登陆
	 */
	public static final String memberCheck = "memberCheck";
	/**
	 * 切换城市
	 */
	public static final String cityChange = "cityChange";
	/**
	 * 经纬度转换
	 */
	public static final String coordinateChange = "coordinateChange";
	/**
	 * 增强型经纬度转换
	 */
	public static final String coordinateChangeEnhance = "coordinateChangeEnhance";
	/**
	 * 发送反馈
	 */
	public static final String feedBack = "feedBack";

	/**
	 * 车辆认证
	 */
	public static final String carBind = "carBind";
	/**
	 * 手机号码修改
	 */
	public static final String phoneChange = "phoneChange";
	/**
	 * 车辆追回
	 */
	public static final String carFeed = "carFeed";
	/**
	 * 4S店追回
	 */
	public static final String foursFeed = "foursFeed";
	/**
	 * 上传推送
	 */
	public static final String syncPushId = "syncPushId";

	/*
	 * 微博分享
	 */
	public static final String weiboSend = "weiboSend";
	/**
	 * 系统消息
	 */
	public static final String msgListPage = "msgListPage";
	/**
	 * 删除系统消息
	 */
	public static final String deleteMsgList = "deleteMsgList";

	/**
	 * 清空系统消息
	 */
	public static final String cleanAllMsg = "cleanAllMsg";
	/**
	 * 增加车辆
	 */
	public static final String addVehicle = "addVehicle";
	/**
	 * 解绑车辆
	 */
	public static final String carDelete = "carDelete";
	/**
	 * carAddBind and carRemoveBind form a pair of operations, separate from carBind and carDelete
	 * above.
	 */
	public static final String carAddBind = "carAddBind";
	public static final String carRemoveBind = "carRemoveBind";

	/**
	 * modVehicleProperty writes vehicle properties, and vehicleProperty is its separate read
	 * counterpart.
	 */
	public static final String modVehicleProperty = "modVehicleProperty";
	public static final String vehicleProperty = "vehicleProperty";
	public static final String getVehicleInfo = "getVehicleInfo";

	/*
	 * vip照片上传
	 */
	public static final String vipPhotoUpload = "vipPhotoUpload";

	/*
	 * 我的积分
	 */
	public static final String vipScoreRemain = "vipScoreRemain";
	/**
	 * These two values keep their lowercase "gj" prefix exactly as written.
	 */
	public static final String gjauthAdvisers = "gjauthAdvisers";
	public static final String gjqueryMultiSet = "gjqueryMultiSet";
	/**
	 * getPosition位置信息
	 */
	public static final String getPosition = "getPosition";
	/**
	 * vehicleBrandInfo is a different operation from vehicleBrandInfoV3 further down; each version
	 * is its own constant.
	 */
	public static final String vehicleBrandInfo = "vehicleBrandInfo";
	public static final String getWeatherAndWashIndex = "getWeatherAndWashIndex";
	/**
	 * The five pickMeUp constants share a prefix but each has its own value; choosing the wrong
	 * one selects a different operation.
	 */
	public static final String pickMeUp = "pickMeUp";
	public static final String pickMeUpList = "pickMeUpList";
	public static final String cleanPickMeUp = "cleanPickMeUp";
	public static final String pickMeUpDetail = "pickMeUpDetail";
	public static final String echoPickMeUp = "echoPickMeUp";

	/**
	 * 获取参与的活动列表
	 */

	public static final String participateActivities = "participateActivities";

	public static final String experienceCharge = "experienceCharge";// 获取电量信息

	/**
	 * getCityList is distinct from cityList, cityRegionList and corpCityList declared further
	 * down.
	 */
	public static final String getCityList = "getCityList";// 获取城市列表
	public static final String getCurrentServicePeriod = "getCurrentServicePeriod";

	public static final String navigateVehicle = "navigateVehicle";

	/**
	 * vehicleTroubleCodeHis and vehicleDynamicInfo are plain identifiers whose values equal their
	 * names.
	 */
	public static final String vehicleTroubleCodeHis = "vehicleTroubleCodeHis";
	public static final String vehicleDynamicInfo = "vehicleDynamicInfo";

	/**
	 * 车辆检测频率
	 */
	public static final String getLastVehicleExamV1 = "getLastVehicleExamV1";
	/**
	 * 检测实时检测
	 */
	public static final String realTimeDetect = "realTimeDetect";
	/**
	 * 获取推送消息
	 */
	public static final String getMsgRemind = "getMsgRemind";
	/**
	 * switchMsgRemind is paired with getMsgRemind above: one reads the setting and the other
	 * switches it.
	 */
	public static final String switchMsgRemind = "switchMsgRemind";

	/**
	 * 故障详情
	 */
	public static final String vehicleDangerDetail = "vehicleDangerDetail";

	/**
	 * getVehicleListByUserId is one of several vehicle-list operations, alongside
	 * getGrantedVehicleList, grantToMeVehicleList and findVehicleList.
	 */
	public static final String getVehicleListByUserId = "getVehicleListByUserId";
	public static final String segTrackData = "segTrackData";// 轨迹追踪

	/**
	 * accessoryCorpList, carrierPoiTypeList, serviceDeptDetail and getVehicleRest follow the rule
	 * that a value equals its field name.
	 */
	public static final String accessoryCorpList = "accessoryCorpList";

	public static final String carrierPoiTypeList = "carrierPoiTypeList";
	public static final String serviceDeptDetail = "serviceDeptDetail";
	public static final String getVehicleRest = "getVehicleRest";

	/**
	 * 出入查询圈
	 */
	public static final String POISearchDistance = "POISearchDistance";
	/**
	 * 周边查询
	 */
	public static final String searchVehicle = "searchVehicle";

	// 样式信息模块接口
	/**
	 * 品牌信息(新)
	 */
	public static final String vehicleBrandInfoV3 = "vehicleBrandInfoV3";
	/**
	 * 车辆样式新列表
	 */
	public static final String vehicleStyleNewList = "vehicleStyleNewList";
	/**
	 * 车辆样式V1详情
	 */
	public static final String vehicleStyleInfoV1 = "vehicleStyleInfoV1";
	/**
	 * 车辆样式V3详情
	 */
	public static final String vehicleStyleInfoV3 = "vehicleStyleInfoV3";
	/**
	 * 车辆样式详情
	 */
	public static final String vehicleStyleDetail = "vehicleStyleDetail";
	/**
	 * 车辆产品信息
	 */
	public static final String vehicleProductInfoV2 = "vehicleProductInfoV2";
	/**
	 * 车辆产品信息V3
	 */
	public static final String vehicleProductInfoV3 = "vehicleProductInfoV3";

	// 保险信息模块接口
	/**
	 * 车险报价
	 */
	public static final String vehicleQuote = "vehicleQuote";
	/**
	 * insureCorpList is a separate operation from insuranceCorpList and appInsuranceCompanyList
	 * below, even though the names are close.
	 */
	public static final String insureCorpList = "insureCorpList";
	/**
	 * 商车险基础信息录入
	 */
	public static final String modInsurProperty = "modInsurProperty";
	/**
	 * 车险报价转换投保单
	 */
	public static final String vehicleQuoteTransProposal = "vehicleQuoteTransProposal";
	/**
	 * 我的车险列表
	 */
	public static final String vehicleInsuranceList = "vehicleInsuranceList";
	/**
	 * 车险投保单
	 */
	public static final String vehicleProposalUnderwriting = "vehicleProposalUnderwriting";
	/**
	 * availableObjList and grantToMeVehicleList belong to the insurance block only by position;
	 * their values equal their names.
	 */
	public static final String availableObjList = "availableObjList";

	public static final String grantToMeVehicleList = "grantToMeVehicleList";

	/**
	 * 反馈信息
	 */
	public static final String userComplainSuggest = "userComplainSuggest";
	/**
	 * sosDeptList is a different value from getSOSDeptList, which is declared later.
	 */
	public static final String sosDeptList = "sosDeptList";
	/**
	 * 车险购买
	 */
	public static final String insuranceCorpList = "insuranceCorpList";
	/**
	 * 车辆保单详情
	 */
	public static final String vehiclePolicyDetail = "vehiclePolicyDetail";

	/**
	 * vehiclePolicyList is the list counterpart of vehiclePolicyDetail above.
	 */
	public static final String vehiclePolicyList = "vehiclePolicyList";

	/*
	 * 车辆售后服务-》S
	 */
	public static final String vehicleServiceTypeList = "vehicleServiceTypeList";
	/**
	 * 服务商信息
	 */
	public static final String getServiceProvider = "getServiceProvider";

	/**
	 * 在线预约
	 */
	public static final String onlineBooking = "onlineBooking";
	/**
	 * 在线预约记录
	 */
	public static final String onlineBookingHist = "onlineBookingHist";

	/**
	 * 报险
	 */
	public static final String reportRescue = "reportRescue";

	/**
	 * 救援信息列表
	 */

	public static final String vehicleRescueDetail = "vehicleRescueDetail";
	/**
	 * 救援动态
	 */
	public static final String resuceDynamicInfo = "resuceDynamicInfo";
	/**
	 * getStatisticChart sits between the rescue and navigation constants and has a value equal to
	 * its name.
	 */
	public static final String getStatisticChart = "getStatisticChart";
	/**
	 * 导航相关
	 */
	public static final String navigateDetail = "navigateDetail";

	/**
	 * These four constants form the Wi-Fi group: read, open, modify and reset.
	 */
	public static final String getWifiInfo = "getWifiInfo";
	public static final String openWifiFreePassword = "openWifiFreePassword";
	public static final String modifyWifiInfo = "modifyWifiInfo";
	public static final String resetWifiInfo = "resetWifiInfo";

	/**
	 * vehicleDisplacementList has a value equal to its name.
	 */
	public static final String vehicleDisplacementList = "vehicleDisplacementList";

	/*
	 * 查询车厂各品牌下最热品牌
	 */
	public static final String getHotBrandInfo = "getHotBrandInfo";
	/*
	 * 车厂各品牌下车系信息新接口
	 */
	public static final String getBrandInfoV2 = "getBrandInfoV2";
	/*
	 * 车厂各品牌各车系下的车型及其下各车款详细信息
	 */
	public static final String getVehicleBrandList = "getVehicleBrandList";
	/**
	 * 雷达点车辆
	 */

	public static final String chatUserMapNearby = "chat_userMapNearby";
	/**
	 * 雷达全部车辆
	 */
	public static final String chatUserNearby = "chat_userNearby";
	/**
	 * 雷达搜索车辆
	 */
	public static final String chatUserSearch = "chat_userSearch";

	/*
	 * 
	 * 飞屏共享位置
	 */
	public static final String shareTrack = "shareTrack";

	/**
	 * These three stand on their own; note the lowercase "image" in netSerialimage, which the
	 * value keeps.
	 */
	public static final String getDrivingRecordSwitch = "getDrivingRecordSwitch";
	public static final String saveFile = "saveFile";
	public static final String netSerialimage = "netSerialimage";

	/**
	 * The goods block starts here; appGoodsEvaluate at a later line belongs to the same family.
	 */
	public static final String appGoodsList="appGoodsList";//获取商品列表
	public static final String appGoodsDetail="appGoodsDetail";//获取商品详情
	public static final String goodsEvaluateList="goodsEvaluateList";//商品评论列表
	public static final String appGoodsRecommend="appGoodsRecommend" ;


	/**
	 * initVehicleServiceDef sits between the goods constants but has no link to them beyond
	 * position.
	 */
	public static final String initVehicleServiceDef = "initVehicleServiceDef";

	public static final String appGoodsEvaluate = "appGoodsEvaluate";
	
	public static final String appGoodsExchangeConfirm = "appGoodsExchangeConfirm";//商品兑换信息确认
	public static final String appSubmitOrderPayment = "appSubmitOrderPayment";//商品兑换信息提交成功;支付状态
	public static final String appUpdateOrderPayment = "appUpdateOrderPayment";//提交订单支付状态
	public static final String getOrderPaymentInfo = "getOrderPaymentInfo";     //返回商品兑换信息
	public static final String startOrderPayment = "startOrderPayment";  //启动支付金额计算
	public static final String getOrderPaymentList = "getOrderPaymentList";  //历史订单
	/**
	 * getOrderPaymentPackageList goes with getOrderPaymentList above as part of the order-payment
	 * group.
	 */
	public static final String getOrderPaymentPackageList = "getOrderPaymentPackageList";
	public static final String appGoldExchangeList = "appGoldExchangeList";//获取金币兑换明细
	public static final String appScoreDetailList = "appScoreDetailList" ;  //获取积分兑换明细
	public static final String appGoldDetailList = "appGoldDetailList";   //获取金币明细
	public static final String appInsuranceCompanyList = "appInsuranceCompanyList";   //获取保险公司列表
	public static final String appRemainOfVehicle = "appRemainOfVehicle";   //获取vip，金币，积分，兑换码。

	//专修定制
	public static final String cmsActivitySerProviderList = "cmsActivitySerProviderList" ;//根据服务类型获取服务商

	//金币兑换码
	public static final String goldExchange = "goldExchange" ;

	/**
	 * getVehicleQuote and vehicleQuote are two different operations; each maps to its own value.
	 */
	public static final String getVehicleQuote = "getVehicleQuote" ;//获取车险报价

	public static final String saleSecondhandVehicle = "saleSecondhandVehicle" ;//发布二手车信息

	public static final String carProposalInfoList = "carProposalInfoList" ;//用户车险方案确认列表

	public static final String carProposalInfo = "carProposalInfo" ;//用户车险方案详情

	public static final String confirmProposal = "confirmProposal" ;//车险方案用户确认

	public static final String vehicleFourEmerSummary = "vehicleFourEmerSummary" ;//用户车辆4s/急救 车辆维修保养记录

	public static final String addVehicleBusinessHis = "addVehicleBusinessHis" ;//添加维修保养记录

	public static final String vehicleBusinessHisList = "vehicleBusinessHisList" ;//维修保养记录列表

	public static final String delVehicleBusinessHis = "delVehicleBusinessHis" ;//删除维修保养记录

	/**
	 * getScoreByServiceType has a value equal to its name.
	 */
	public static final String getScoreByServiceType = "getScoreByServiceType" ;
	/**
	 * getIRepairQRDetail, verifyIRepairOrder and getIRepairQRParams (further down) share the
	 * IRepair prefix but are separate operations.
	 */
	public static final String getIRepairQRDetail = "getIRepairQRDetail";
	public static final String verifyIRepairOrder = "verifyIRepairOrder";
	public static final String getLastUndoneProviderOrder = "getLastUndoneProviderOrder";
	/**
	 * The road-lens group starts here; each value repeats its field name, including the "hxc"
	 * prefix where it appears.
	 */
	public static final String hxcNavigateTaskPosition = "hxcNavigateTaskPosition";
	public static final String hxcRoadLensFindServiceVehicleListByPoint = "hxcRoadLensFindServiceVehicleListByPoint";
	public static final String findRoadLensVehicleListByPoint = "findRoadLensVehicleListByPoint";
	public static final String findRoadLensVehicleLocationByPoint = "findRoadLensVehicleLocationByPoint";
	public static final String roadlenExchangeTachograph = "roadlenExchangeTachograph";  //行车记录仪之间交互
	/**
	 * getVehicleProductList and vehicleProductPic are separate from the vehicleProductInfo V2/V3
	 * constants.
	 */
	public static final String getVehicleProductList = "getVehicleProductList";
	public static final String vehicleProductPic = "vehicleProductPic";


	/**
	 * The activity group; appActiveList and appActiveVendorList differ from getActivityInfoList
	 * and participateActivities.
	 */
	public static final String appActiveList = "appActiveList";  //获取活动列表
	public static final String appActiveVendorList = "appActiveVendorList";  //获取参与商家
	public static final String activeReserve = "activeReserve ";   //活动预约
	/**
	 * cxzPoiDetail is a different value from cxzPoiDetailDistance, which is declared later.
	 */
	public static final String cxzPoiDetail = "cxzPoiDetail";

	public static final String piccVehicleDangerList = "piccVehicleDangerList"; //故障报案首页
	public static final String piccVehicleDangerReport = "piccVehicleDangerReport"; //在线填写故障报案信息及提交
	public static final String vehicleReportDanger = "vehicleReportDanger"; //创建脱保用户故障报案接口
	public static final String piccVehicleDangerEvaluate = "piccVehicleDangerEvaluate"; //故障报案服务评价信息
	public static final String getLastVehiclePriceAssess = "getLastVehiclePriceAssess"; //获取用户最新一条车辆估价信息
	public static final String carProposalInfoByBusinessId = "carProposalInfoByBusinessId"; //用户车险方案详情
	public static final String searchVehicle4xfinder4personal = "searchVehicle4xfinder4personal";//查看自己获取相关信息申请列表
	public static final String revokeViewPrivacy = "revokeViewPrivacy";							//撤销查询访问信息

	/**
	 * peccquery and peccquery_up are two separate values; the underscore is part of the second
	 * one.
	 */
	public static final String peccquery = "peccquery";
	public static final String getVehicleListByPromotionCode = "getVehicleListByPromotionCode";
	public static final String getPromotionCode = "getPromotionCode";			//根据车辆id查询推广码
	public static final String submitPromotionCode = "submitPromotionCode";		//推广码提交
	public static final String getSecondhandVehicleList = "getSecondhandVehicleList";		//二手车列表
	public static final String getSecondhandVehicleDetail = "getSecondhandVehicleDetail";		//二手车详情
	/**
	 * getSOSDeptList is separate from sosDeptList declared earlier.
	 */
	public static final String getSOSDeptList = "getSOSDeptList";
	public static final String addImmediaService = "addImmediaService";

	public static final String renewalCalculation = "renewalCalculation"; //车险续保
	/**
	 * getClientManager and cmsHomePage4zt have values equal to their names.
	 */
	public static final String getClientManager = "getClientManager";
	public static final String cmsHomePage4zt = "cmsHomePage4zt";

	public static final String vehicleRentList = "vehicleRentList"; //租车列表
	public static final String vehicleRentDetail = "vehicleRentDetail"; //租车详情
	public static final String startVehicleNavigateTask = "startVehicleNavigateTask"; //响应导航或租借请求
	public static final String getGrantedVehicleList = "getGrantedVehicleList"; //获取车辆授权车列表
	public static final String closeNavigateTask = "closeNavigateTask"; //撤销或关闭各项授权
	public static final String respondNavigateTaskStart = "respondNavigateTaskStart"; //接受授权
	public static final String actionRewardTypeList = "actionRewardTypeList"; //获取激励类型
	public static final String startPiccPaymentOrder = "startPiccPaymentOrder"; //获取车险支付信息
	public static final String submitPiccPaymentOrder = "submitPiccPaymentOrder"; //注册订单
	public static final String paidInFull = "paidInFull"; //线下付款完成
	/**
	 * getFastServiceId and validatePayAddServiceContract have values equal to their names.
	 */
	public static final String getFastServiceId = "getFastServiceId";
	public static final String validatePayAddServiceContract = "validatePayAddServiceContract";


	/**
	 * experienceChargeLimit is distinct from experienceCharge declared earlier.
	 */
	public static final String experienceChargeLimit = "experienceChargeLimit";

	/**
	 * The collection group: cancel, add and list.
	 */
	public static final String appCollectionCancel="appCollectionCancel";
	public static final String appCollection="appCollection";
	public static final String appMyCollection="appMyCollection";
	public static final String updateUserOwnStore = "updateUserOwnStore";
	/**
	 * Region lookups come at several levels: a city's regions, province plus city plus region,
	 * cities that have a corp, and provinces.
	 */
	public static final String cityRegionList = "cityRegionList";
	public static final String provinceCityRegionList = "provinceCityRegionList";
	public static final String corpCityList = "corpCityList";
	public static final String provinceList = "provinceList";
	/**
	 * The booking group: update, list and cancel.
	 */
	public static final String appBookUpdate = "appBookUpdate";
	public static final String appBookList = "appBookList";
	public static final String appBookCancel = "appBookCancel";
	public static final String addBookTestdrive = "addBookTestdrive";//预约试驾
	public static final String getVehicleStyleList = "getVehicleStyleList";//获取车辆车款信息
	public static final String getCityStore = "getCityStore" ; //获取所有门店
	/**
	 * jxpiccVehScoreExpeirence keeps this exact spelling in its value.
	 */
	public static final String jxpiccVehScoreExpeirence = "jxpiccVehScoreExpeirence";
	public static final String peccquery_up = "peccquery_up";
	public static final String vehicleFuelAna4day = "vehicleFuelAna4day";        //获取油耗
	public static final String fuelStatistics = "fuelStatistics";        			//获取监控指标
	public static final String getVehicleExamEvent = "getVehicleExamEvent";        			//获取诊断信息
	public static final String vehicleBehaviorDetail = "vehicleBehaviorDetail";//车辆驾驶行为详情
	public static final String savePeccOperRecord = "savePeccOperRecord";  //提交操作接口
	public static final String queryPeccOperRecord = "queryPeccOperRecord";  //查询操作接口
	public static final String queryVehBehaviorScore = "queryVehBehaviorScore";  //获取车辆最近 一次评分
	/**
	 * getScanMerchantQrcodeH5url has a value equal to its name, with lowercase "url".
	 */
	public static final String getScanMerchantQrcodeH5url = "getScanMerchantQrcodeH5url";

	//等同于TrackSegmentList，但是主要获取速度，查询
	public static final  String TrackSegmentListWithTime = "TrackSegmentListWithTime";

	/**
	 * bindDeviceVehicle and unBindDeviceVehicle form the bind/unbind pair; note the capital B in
	 * the second.
	 */
	public static final String bindDeviceVehicle = "bindDeviceVehicle";
	public static final String unBindDeviceVehicle = "unBindDeviceVehicle";
	/**
	 * From here to the end of the class the constants are in alphabetical order, and each value
	 * equals its field name.
	 */
	public static final String cityList = "cityList";
	public static final String clickStatistics = "clickStatistics";
	public static final String cmsDeptScope = "cmsDeptScope";
	public static final String cmsInfo4zt = "cmsInfo4zt";
	public static final String cxzPoiDetailDistance = "cxzPoiDetailDistance";
	public static final String departmentDetail = "departmentDetail";
	public static final String emallReserve = "emallReserve";
	public static final String evaluateEmallReserve = "evaluateEmallReserve";
	public static final String handleEmallReserve = "handleEmallReserve";
	public static final String findBusinessList = "findBusinessList";
	public static final String findVehicleList = "findVehicleList";
	/**
	 * findVehicleListByPoint is distinct from findRoadLensVehicleListByPoint and
	 * hxcRoadLensFindServiceVehicleListByPoint above.
	 */
	public static final String findVehicleListByPoint = "findVehicleListByPoint";
	public static final String firstPageData = "firstPageData";
	public static final String getActivityInfoList = "getActivityInfoList";
	public static final String getAlarmVideoUrl = "getAlarmVideoUrl";
	public static final String getIRepairQRParams = "getIRepairQRParams";
	public static final String getMaintainGuide = "getMaintainGuide";
	public static final String getMaintainInfo = "getMaintainInfo";
	public static final String isSerContactOutOfDate = "isSerContactOutOfDate";
	public static final String marqueeInfo = "marqueeInfo";
	public static final String modSalesProperty = "modSalesProperty";
	public static final String netgroupId = "netgroupId";
	/**
	 * paidInLoan sits beside paidInFull, declared earlier, as a second payment-completion
	 * operation.
	 */
	public static final String paidInLoan = "paidInLoan";
	public static final String providerServiceTypeList = "providerServiceTypeList";
	public static final String reserveMerchantList = "reserveMerchantList";
	public static final String resuceOrgList = "resuceOrgList";
	public static final String searchUserOrVeh = "searchUserOrVeh";
	/**
	 * segTrackPressData is a separate value from segTrackData declared earlier.
	 */
	public static final String segTrackPressData = "segTrackPressData";
	public static final String serviceObjsRealTrack = "serviceObjsRealTrack";
	public static final String signinCount = "signinCount";
	/**
	 * transformVehicleInvisibleState and transformVehiclePublicState are two separate state-switch
	 * operations.
	 */
	public static final String transformVehicleInvisibleState = "transformVehicleInvisibleState";
	public static final String transformVehiclePublicState = "transformVehiclePublicState";

	
}
