/*
 * Holds the server endpoint paths the app requests, grouped by area: account, houses, rooms, user,
 * devices, messages and settings. Most entries are paths under one shared app prefix, so callers
 * must join them to a host. The two agreement entries are full web addresses instead, and the
 * engineering entries use separate auth and emp service prefixes. The fields are static but not
 * final, so they are read at run time on each use rather than folded into callers as compile-time
 * constants, and assigning one changes it for every caller.
 */
package com.veldefen.smart.heatpump.model.constant;

public class HttpPathConstant {

    /**
     * 获取短信验证码
     */
    public static String getSmsCodeUrl = "/api/tecovie-smart-app/app/user/send/verify/code";

    /**
     * 验证短信验证码
     */
    public static String verifySMSCodeUrl = "/api/tecovie-smart-app/app/user/check/verify/code";
    /**
     * 用户校验密码
     */
    public static String verifyUserPwd = "/api/tecovie-smart-app/app/user/validate/account";

    /**
     * 短信注册
     */
    public static String registerBySmsUrl = "/api/tecovie-smart-app/app/user/register";

    /**
     * 验证短信注册码
     */
    public static String verifyRegisterCodeUrl = "/api/tecovie-smart-app/app/user/verify/register/code";

    /**
     * 完善信息
     */
    public static String updateUserProfileUrl = "/api/tecovie-smart-app/app/user/modify/profile";

    /**
     * 密码（短信）登录
     */
    public static String loginBySmsOrPwdUrl = "/api/tecovie-smart-app/app/user/login";

    /**
     * 更新（修改）个人头像
     */
    public static String uploadUserAvatarUrl = "api/tecovie-smart-app/app/user/upload/avatar";

    //==========房屋相关==========

    /**
     * 创建房屋
     */
    public static String createHouseUrl = "/api/tecovie-smart-app/app/user/house/save";

    /**
     * 更新房屋信息
     */
    public static String updateHouseUrl = "/api/tecovie-smart-app/app/user/house/submit";

    /**
     * 共享房屋
     */
    public static String shareHouseUrl = "/api/tecovie-smart-app/app/user/house/share";

    /**
     * 获取所有房屋列表
     */
    public static String getHouseListUrl = "/api/tecovie-smart-app/app/user/house/list/all";

    /**
     * 回复共享
     */
    public static String replyInviteUrl = "/api/tecovie-smart-app/app/user/house/reply";

    /**
     * 获取房屋成员列表
     */
    public static String houseMembersUrl = "/api/tecovie-smart-app/app/user/house/members/list";

    /**
     * 删除房屋
     */
    public static String deleteHouseUrl = "/api/tecovie-smart-app/app/user/house/remove";

    /**
     * 退出房屋
     */
    public static String quitHouseMemberUrl = "/api/tecovie-smart-app/app/user/house/quit";

    /**
     * 移除房屋成员
     */
    public static String removeHouseMemberUrl = "/api/tecovie-smart-app/app/user/house/revoke";

    /**
     * 自动登录
     */
    public static String autoLoginUrl = "/api/tecovie-smart-app/app/user/refresh/token";

    //==========房间相关==========

    /**
     * 创建房间
     */
    public static String createRoomUrl = "/api/tecovie-smart-app/app/user/room/save";

    /**
     * 更新房间
     */
    public static String updateRoomUrl = "/api/tecovie-smart-app/app/user/room/update";

    /**
     * 获取房间列表
     */
    public static String getRoomListUrl = "/api/tecovie-smart-app/app/user/room/list";

    /**
     * 删除房间
     */
    public static String deleteRoomUrl = "/api/tecovie-smart-app/app/user/room/remove";

    //==========用户相关==========

    /**
     * 获取用户信息
     */
    public static String getUserProfileUrl = "/api/tecovie-smart-app/app/user/get/profile";

    /**
     * 注销账户
     */
    public static String logoutUrl = "/api/tecovie-smart-app/app/user/logoff";

    /**
     * 通过短信验证删除账户
     */
    public static String deleteAccountBySmsUrl = "/api/tecovie-smart-app/app/user/cancel";

    //==========设备相关==========

    /**
     * 获取设备列表
     */
    public static String deviceListUrl = "/api/tecovie-smart-app/app/user/device/list";

    /**
     * 删除设备
     */
    public static String deleteDeviceUrl = "/api/tecovie-smart-app/app/user/device/remove/by/device/id";

    /**
     * 最新版本的APP
     */
    public static String getAppLatestVersionUrl = "/api/tecovie-smart-app/app/application/management/latest/app/version";

    /**
     * 最新版本的插件
     */
    public static String getPluginLatestVersionUrl = "/api/tecovie-smart-app/app/application/management/latest/plugin/version";

    /**
     * Points at the user branch's product setting detail endpoint, which the field name ties to
     * device configuration instructions.
     */
    public static String getDeviceConfigInstructionUrl = "/api/tecovie-smart-app/app/user/product/setting/detail";


    //==========获取设备信息==========
    /**
     * 通过WIFI热点+激活码获取设备信息
     */
    public static String bindByRandomCodeUrl = "/api/tecovie-smart-app/app/user/device/get/by/bind/key";

    /**
     * 通过WIFI热点获取设备信息
     */
    public static String getBindRandomUrl = "/api/tecovie-smart-app/app/user/device/get/by/random";

    /**
     * 绑定到房屋
     */
    public static String updateDeviceRoomUrl = "/api/tecovie-smart-app/app/user/device/submit";

    /**
     * 发送控制命令
     */
    public static String controlDeviceUrl = "/api/tecovie-smart-app/app/user/device/ctrl";

    /**
     * 获取设备型号列表
     */
    public static String deviceModelListUrl = "/api/tecovie-smart-app/app/product/info/list";

    /**
     * 获取地区的天气
     */
    public static String getAreaWeatherUrl = "/api/tecovie-smart-app/app/weather/area/to/weather";

    /**
     * 获取设备详细信息
     */
    public static String deviceDetailUrl = "/api/tecovie-smart-app/app/user/device/detail";

    /**
     * 获取消息列表
     */
    public static String pushMessageListUrl = "/api/tecovie-smart-app/app/user/push/history/page";

    /**
     * 获取未读消息数量
     */
    public static String getUnreadMessageCountUrl = "/api/tecovie-smart-app/app/user/push/history/count/unRead";

    /**
     * 获取消息详情
     */
    public static String getPublishMessageDetailUrl = "/api/tecovie-smart-app/app/message/detail";

    /**
     * 获取建议详情
     */
    public static String getComplaintMessageDetailUrl = "/api/tecovie-smart-app/app/complaint/detail";

    /**
     * 修改用户设备空间信息
     */
    public static String updateDeviceSpaceUrl = "/api/tecovie-smart-app/app/user/device/update/space/detail";

    /**
     * 清空消息
     */
    public static String clearMessageUrl = "/api/tecovie-smart-app/app/user/push/history/remove/all";

    /**
     * 获取所有分类
     */
    public static String getDeviceCategoryUrl = "/api/tecovie-smart-app/app/product/category/list";

    /**
     * 处理推送消息
     */
    public static String handleMessageUrl = "/api/tecovie-smart-app/app/user/push/history/handlerMsg";

    /**
     * 提交用户建议
     */
    public static String submitSuggestionUrl = "/api/tecovie-smart-app/app/complaint/save";

    /**
     * 获取随机安全码
     */
    public static String getRandomCodeUrl = "/api/tecovie-smart-app/app/get/random/code";

    /**
     * User message export endpoint; like the two settings entries below, its last segment is one
     * camel-case word rather than slash-separated words.
     */
    public static String exportUserMsg = "/api/tecovie-smart-app/app/user/exportUserMsg";
    /**
     * Paired by name with getUserSetting below; both sit in the user branch and differ only in the
     * final segment.
     */
    public static String updateUserSetting = "/api/tecovie-smart-app/app/user/updateUserSetting";
    public static String getUserSetting = "/api/tecovie-smart-app/app/user/getUserSetting";
    /**
     * One endpoint covers a change of either phone number or email, per its modify/phone/email
     * segments.
     */
    public static String changePhoneOrEmail = "/api/tecovie-smart-app/app/user/modify/phone/email";
    /**
     * The next three paths share the oversea branch of the app prefix and cover, by their final
     * segments, the language list, language text and brand detail.
     */
    public static String getSupportLang = "/api/tecovie-smart-app/app/oversea/getLang";
    public static String getLangText = "/api/tecovie-smart-app/app/oversea/getLangText";
    public static String getBrandDetail  ="/api/tecovie-smart-app/app/oversea/getBrandDetail";
    /**
     * Looks a device up by product key, per its find/by/product/key segments, although the field
     * name speaks of a device key.
     */
    public static String findDeviceByDeviceKey = "/api/tecovie-smart-app/app/user/device/find/by/product/key";
    /**
     * Room sort endpoint in the room branch, ending in the camel-case segment updateRoomSort.
     */
    public static String sortRoom="/api/tecovie-smart-app/app/user/room/updateRoomSort";

    //隐私协议
    public static String privacyProtocolUrl = "https://www.heatpump-vendor.example/privacy/dm_privacy_overseas.html";
    //使用协议
    public static String userAgreementUrl = "https://www.heatpump-vendor.example/privacy/dm_service_overseas.html";

    /**
     * Engineering login goes to the auth service prefix rather than the app prefix used by the
     * account login paths above.
     */
    public static String engLogin= "/api/tecovie-auth/postToken";

    /**
     * Product listing in the emp branch, a service prefix separate from the app prefix and shared
     * with getEngProjectList and postDeviceCode.
     */
    public static String getEngProductList= "/api/tecovie-smart-emp/emp/listProducts";

    /**
     * Project listing under the same emp prefix as the product list.
     */
    public static String getEngProjectList= "/api/tecovie-smart-emp/emp/listProject";
    /**
     * Although it sits among the emp entries, this path is in the app user device branch and looks
     * devices up by code.
     */
    public static String getMacListByCode= "/api/tecovie-smart-app/app/user/device/get/by/code";
    /**
     * The path ends in createMac under the emp prefix; the HTTP method is chosen by the caller,
     * not by this constant.
     */
    public static String postDeviceCode= "/api/tecovie-smart-emp/emp/createMac";

    //上传日志
    public static String logUploadUrl = "/api/tecovie-smart-app/app/debugger/log";

    /**
     * Device detail keyed by MAC address, per the getDetailByMac segment, in the app user device
     * branch.
     */
    public static String getDetailByMacUrl = "/api/tecovie-smart-app/app/user/device/getDetailByMac";
}
