/*
 * Holds the server endpoint addresses and builds the query strings sent with them. Nearly every
 * constant is BASE_URL plus a controller/action path; MAINTAIN_PAGE alone is a full address on
 * another host. appendCommonParams adds app, device and network details to any URL, and
 * HttpClient.postPlain and postWithToken apply it before sending. appendUserParams adds the stored
 * user's id when a user is logged in. Both methods read the URL only to choose ? or & as the first
 * separator.
 */
package com.alreza.basics.b;

import android.net.Uri;

import com.core.lib.util.AppUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DeviceUtils;
import com.core.lib.util.NetworkUtils;
import com.alreza.app.AppSettings;
import com.alreza.bean.UserInfo;
import com.alreza.common.util.ChannelHelper;
import com.alreza.common.util.DeviceIdHelper;

/**
 * API请求路径
 */

public class ApiUrls {

    /**
     * Prefix for every endpoint below except MAINTAIN_PAGE. At run time HttpClient can still send
     * these paths to another scheme, host and port through its BACKEND_PROPERTY interceptor.
     */
    private static final String BASE_URL = "https://api.clawgame.example/api/";

    public static final String ADDRESS_LIST = BASE_URL + "User/GetAddressList";
    public static final String SET_DEFAULT_ADDRESS = BASE_URL + "User/SetDefaultAddress";
    public static final String ADDRESS_SET = BASE_URL + "User/AddressSet";
    public static final String ADDRESS_DELETE = BASE_URL + "User/AddressDel";
    /**
     * 提交打包
     */
    public static final String DOLL_PACK = BASE_URL + "User/DollPack";
    public static final String UNIFIED_ORDER = BASE_URL + "User/UnifiedOrderV2";
    public static final String QUERY_ORDER = BASE_URL + "User/QueryOrder";
    public static final String CHANNEL_CATCHED_RECORD = BASE_URL + "User/ChannleCatchedRecord";
    public static final String SET_VIDEO_URL = BASE_URL + "User/SetVedioUrl";
    public static final String USE_INVITE = BASE_URL + "User/UseInvite";
    public static final String USE_WELFARE = BASE_URL + "User/UseWelfare";
    public static final String GET_INVITE = BASE_URL + "User/GetInvite";
    public static final String USER_CATCHED = BASE_URL + "User/UserCatched";
    public static final String SIMPLE_INFO = BASE_URL + "User/BSimpleInfo";
    public static final String USERS = BASE_URL + "User/Users";
    public static final String EXCHANGE_DOLL_COIN = BASE_URL + "User/ExchangeDollCoin";
    public static final String EXCHANGE_COIN = BASE_URL + "User/ExchangeCoin";
    public static final String TICKET = BASE_URL + "User/Ticket";
    /**
     * 首页房间列表轮播图列表
     */
    public static final String ROOM_BANNER = BASE_URL + "Room/Banner";
    public static final String ROOM_LIST_STATUS = BASE_URL + "Room/ListStatusV3";
    public static final String ROOM_DETAIL = BASE_URL + "Room/Detail";
    public static final String ROOM_DETAIL_V2 = BASE_URL + "Room/DetailV2";
    public static final String ROOM_STATUS = BASE_URL + "Room/Status";
    public static final String ROOM_SD_LIST = BASE_URL + "Room/SDList";
    /**
     * 开始抓取
     */
    public static final String CATCH_START = BASE_URL + "Catch/Start";
    public static final String CATCH_START_PUSH = BASE_URL + "Catch/StartPush";
    /**
     * 获取配置信息
     */
    public static final String CONFIG_DETAIL = BASE_URL + "Config/Detail";
    /**
     * 结束抓取
     */
    public static final String CATCH_END = BASE_URL + "Catch/End";
    /**
     * 立即抓取
     */
    public static final String CATCH_DIRECT = BASE_URL + "Catch/Direct";
    public static final String CATCH_PRESS = BASE_URL + "Catch/Press";
    /**
     * 获取城市
     */
    public static final String ADDRESS_REGION = BASE_URL + "Address/Region";
    /**
     * 物流信息
     */
    public static final String EXPRESS_TRACK = BASE_URL + "Address/ExpressTrack";
    /**
     * 获取腾讯SIGN签名
     */
    public static final String TC_SIGN = BASE_URL + "Token/TCSign";
    public static final String TCI_SIGN = BASE_URL + "Token/TCISign";
    /**
     * app更新检查
     */
    public static final String CONFIG_UPDATE = BASE_URL + "Config/Update";
    public static final String CONFIG_SHARE = BASE_URL + "Config/Share";
    public static final String VIDEO_DELAY = BASE_URL + "app/VideoDelay";
    /**
     * 首页弹出框
     */
    public static final String APP_POPS = BASE_URL + "App/Pops";
    public static final String APP_MODULE = BASE_URL + "App/Module";
    public static final String TASK_POINT = BASE_URL + "Task/Point";
    /**
     * 视频开始
     */
    public static final String TASK_VAS = BASE_URL + "Task/VAS";
    /**
     * 视频结束
     */
    public static final String TASK_VAE = BASE_URL + "Task/VAE";
    /**
     * 维护页面
     */
    public static final String MAINTAIN_PAGE = "https://activity.clawgame.example/maintain/index.js";

    /**
     * 赠送礼品配置信息
     */
    public static final String GIFT_ITEM_CONFIG = BASE_URL + "Config/GiftItem";
    /**
     * 礼品兑换金币
     */
    public static final String GIFT_COIN = BASE_URL + "User/GiftCoin";
    /**
     * 积分兑换商品
     */
    public static final String TASK_POINT_EXCHANGE = BASE_URL + "Task/PointExchange";
    /**
     * 积分兑换商品开始抓
     */
    public static final String TASK_POINT_ORDER = BASE_URL + "Task/PointOrder";

    public static final String CONFIG_POP = BASE_URL + "Config/Pop";
    /**
     * 获取分享文案
     */
    public static final String CONFIG_SHARE_DETAIL = BASE_URL + "Config/ShareDetail";
    /**
     * 获取排名信息
     */
    public static final String APP_RANK = BASE_URL + "App/Rank";
    /**
     * 提交检测数据
     */
    public static final String APP_CHECK_DETAIL = BASE_URL + "App/CheckDetail";
    /**
     * 检测
     */
    public static final String APP_CHECK = BASE_URL + "App/Check";
    /**
     * 获取动态tab状态
     */
    public static final String APP_TAB = BASE_URL + "App/Tab";
    public static final String APP_IS_PROMOTE = BASE_URL + "App/ISPromote";
    public static final String APP_PL = BASE_URL + "App/PL";
    /**
     * 发送验证码
     */
    public static final String VERIFY_CODE = BASE_URL + "User/VerifyCode";
    /**
     * 绑定
     */
    public static final String BIND = BASE_URL + "User/bind";
    /**
     * 登陆
     */
    public static final String LOGIN = BASE_URL + "User/login";
    /**
     * 退出登陆
     */
    public static final String LOGOUT = BASE_URL + "User/Logout";
    /**
     * 获取用户信息
     */
    public static final String USER_INFO = BASE_URL + "User/Info";
    /**
     * 修改昵称
     */
    public static final String CHANGE_NAME = BASE_URL + "User/ChangeName";
    /**
     * 抓取记录
     */
    public static final String CATCH_RECORD = BASE_URL + "User/CatchRecord";
    /**
     * 查询抓到娃娃列表
     */
    public static final String CATCHED_RECORD = BASE_URL + "User/CatchedRecord";
    /**
     * 获取订单列表
     */
    public static final String USER_ORDER = BASE_URL + "User/Order";
    /**
     * 不寄出
     */
    public static final String NOT_APPLY_SEND = BASE_URL + "User/NotApplySend";
    /**
     * 申请寄出
     */
    public static final String APPLY_SEND = BASE_URL + "User/ApplySendV2";
    /**
     * 获取消息
     */
    public static final String MESSAGE = BASE_URL + "User/Message";
    public static final String RECHARGE_ITEM_CONFIG = BASE_URL + "Config/RechargeItem";
    public static final String SEND_TIP = BASE_URL + "User/SendTip";
    /**
     * 获取用户反馈
     */
    public static final String PROBLEM = BASE_URL + "User/Problem";
    /**
     * 申诉
     */
    public static final String APPEAL = BASE_URL + "User/Appeal";
    /**
     * 获取默认地址
     */
    public static final String GET_DEFAULT_ADDRESS = BASE_URL + "User/GetDefaultAddress";

    /**
     * 公共参数
     */
    public static String appendCommonParams(String appendUrl) {
        // Builds on a copy, so the argument is not changed. For example, BASE_URL + "Room/Detail"
        // becomes
        // .../Room/Detail?av=<version>&imei=<id>&sv=<os>&mt=<model>&pid=5&ns=<0|1|2>&c=<channel>.
        StringBuilder builder = new StringBuilder(appendUrl);
        // A URL that already holds a ? gets the same parameters starting with & instead, e.g.
        // .../Detail?id=3 becomes .../Detail?id=3&av=...
        if (appendUrl.contains("?")) {
            // Only the model and the channel name go through Uri.encode, since they may hold
            // spaces or reserved characters; the version, device id and OS version are appended as
            // returned. pid is always 5.
            builder.append("&av=").append(AppUtils.getVersionName())
                    .append("&imei=").append(DeviceIdHelper.getDeviceId())
                    .append("&sv=").append(DeviceUtils.getOsVersion())
                    .append("&mt=").append(Uri.encode(DeviceUtils.getModel()))
                    .append("&pid=5").append("&ns=").append(networkType())
                    .append("&c=").append(Uri.encode(ChannelHelper.getChannelName()));
        } else {
            // Same parameters in the same order as the branch above; only the leading separator
            // differs.
            builder.append("?av=").append(AppUtils.getVersionName())
                    .append("&imei=").append(DeviceIdHelper.getDeviceId())
                    .append("&sv=").append(DeviceUtils.getOsVersion())
                    .append("&mt=").append(Uri.encode(DeviceUtils.getModel()))
                    .append("&pid=5").append("&ns=").append(networkType())
                    .append("&c=").append(Uri.encode(ChannelHelper.getChannelName()));
        }
        return builder.toString();
    }

    /**
     * 追加用户公共参数，未登录时原样返回
     */
    public static String appendUserParams(String appendUrl) {
        // Returns the URL unchanged when AppSettings holds no user, so the result alone does not
        // show whether a user id was added.
        StringBuilder builder = new StringBuilder(appendUrl);
        UserInfo userInfo = AppSettings.getUserData();
        if (DataUtils.isNotNull(userInfo)) {
            // For .../Order and a user with id 42, this yields .../Order?uid=42&pid=5&c=<channel>;
            // with an existing query, uid is joined by & instead.
            if (appendUrl.contains("?")) {
                builder.append("&uid=").append(userInfo.getId());
            } else {
                builder.append("?uid=").append(userInfo.getId());
            }
            // pid and the channel are added only together with uid, never on their own.
            builder.append("&pid=5")
                    .append("&c=").append(Uri.encode(ChannelHelper.getChannelName()));
        }
        return builder.toString();
    }

    /**
     * Reduces NetworkUtils.getNetworkType() to three values for the ns parameter: 0 and 1 pass
     * through unchanged, and any other result, e.g. 4 or -1, becomes 2.
     */
    private static int networkType() {
        int type;
        switch (NetworkUtils.getNetworkType()) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            default:
                type = 2;
                break;
        }
        return type;
    }
}
