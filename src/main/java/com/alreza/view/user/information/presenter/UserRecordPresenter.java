/*
 * Drives paged lists and related actions for a PagedListView. Each method posts a JSON map through
 * HttpClient, and its ApiCallback parses the response data with fastjson into a response type and
 * calls the view. loadRecords picks the endpoint, the extra fields and the parser from an integer
 * type, so its request and response switches must stay in step. updateAddress and exchangeCoin
 * change server state and then update AppSettings or post EventBus events, while loadBanner and
 * loadRoomStatus fetch side data. Callbacks that touch the view fetch it again through getView()
 * and check it for null, since it may have detached during the request.
 */
package com.alreza.view.user.information.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.BaseApplication;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.ClassResolver;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.alreza.app.AppSettings;
import com.alreza.app.AppState;
import com.alreza.app.DollApplication;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.common.callback.SimpleSubscriber;
import com.alreza.common.util.RxHelper;
import com.alreza.dashen.R;
import com.alreza.bean.Coupon;
import com.alreza.bean.DollBean;
import com.alreza.bean.Game;
import com.alreza.bean.ShippingAddress;
import com.alreza.bean.UserInfo;
import com.alreza.event.AddressChangeEvent;
import com.alreza.event.CoinExchangedEvent;
import com.alreza.model.response.AppliedResponse;
import com.alreza.response.CaughtUserResponse;
import com.alreza.model.response.ExchangeDollResponse;
import com.alreza.response.ItemResponse;
import com.alreza.response.AccountResponse;
import com.alreza.model.response.NotAppliedResponse;
import com.alreza.response.NoticeResponse;
import com.alreza.response.OrderResponse;
import com.alreza.response.PlayerResponse;
import com.alreza.response.RankResponse;
import com.alreza.model.response.RechargeItemResponse;
import com.alreza.response.ServiceResponse;
import com.alreza.response.ShippingAddressResponse;
import com.alreza.response.ShopResponse;
import com.alreza.view.home.ui.MainActivity;
import com.alreza.view.user.information.contract.PagedListView;
import com.event.bus.EventBus;

import io.reactivex.FlowableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no fields. Each method takes its inputs from its parameters or from app-wide static state
 * such as AppSettings and DollApplication.
 */
public class UserRecordPresenter extends BasePresenter<PagedListView> {

    /**
     * 加载记录数据
     */
    public void loadRecords(boolean listEmpty, final int type, int page, int subType, String url, int userId, List<DollBean> exchangeDolls, double coinAmount) {
        // Every type sends the page number as "i"; type then picks the endpoint and extra fields,
        // with subType choosing the sub-list for type 1 and sent as "tp" for type 8.
        Map<String,Object> map = new HashMap<>();
        map.put("i",page);

        // type decides the endpoint here and the parser in onSuccess, so a new type needs a case
        // in both switches.
        switch (type) {
            case 0:
                url = "https://api.dollclaw.example/api/User/CatchedRecord";
                break;
            case 1:
                // subType 0 lists items not yet applied for delivery; any other value uses the
                // applied endpoint.
                if (0 == subType) {
                    url = "https://api.dollclaw.example/api/User/NotApplySend";
                } else {
                    url = "https://api.dollclaw.example/api/User/ApplySendV2";
                }
                break;
            case 2:
                url = "https://api.dollclaw.example/api/User/Order";
                break;
            case 3:
                url = "https://api.dollclaw.example/api/User/CatchRecord";
                break;
            case 4:
                url = "https://api.dollclaw.example/api/Config/RechargeItem";
                break;
            case 5:
                url = "https://api.dollclaw.example/api/User/Message";
                break;
            case 6:
                url = "https://api.dollclaw.example/api/User/GetAddressList";
                break;
            // Type 7 keeps the caller's url unchanged, so a null or empty url stops at the
            // emptiness check and no request is made.
            case 7: // 使用调用方传入的地址
                break;
            case 8:
            {
                map.put("tp",subType);
                url = "https://api.dollclaw.example/api/App/Rank";
            }
            break;
            case 9:
                // Only type 9 sends userId, under the key id.
                map.put("id",userId);
                url = "https://api.dollclaw.example/api/User/UserCatched";
                break;
            case 10: {
                // Each doll adds its id to crIds, and a null list still sends an empty array. For
                // example, dolls with ids 4 and 7 give crIds [4, 7].
                List<Object> list = new ArrayList<>();
                if (DataUtils.isNotNull(exchangeDolls)) {
                    for (DollBean doll : exchangeDolls) {
                        list.add(doll.getId());
                    }
                }
                map.put("crIds",list);
                url = "https://api.dollclaw.example/api/User/ExchangeDollCoin";
            }   break;
            case 11:
                // "a" is 1 when the activity class resolved from the text_wxpay string is on the
                // activity stack, else 0; "e" forwards DollApplication.loadState.
                map.put("a",ActivityStack.getInstance().contains(ClassResolver.resolve(BaseApplication.getInstance().getString(R.string.text_wxpay, BaseApplication.getInstance().getPackageName())))? 1 : 0);
                map.put("e",DollApplication.loadState);
                url = "https://api.dollclaw.example/api/User/Ticket";
                break;
            case 17:
                url = "https://api.dollclaw.example/api/Task/PointOrder";
                break;
            default:
                // Types with no case, such as 12 through 16, end with an empty url and send
                // nothing.
                url = "";
                break;
        }

        // The return comes before showLoading, so a skipped request makes no view call at all.
        if (DataUtils.isEmpty((Object) url)) return;

        PagedListView view = getView();
        if (DataUtils.isNotNull(view)) {
            view.showLoading();
        }
        // The body is the map as JSON. For example, type 9 on page 2 for user 55 sends i as 2 and
        // id as 55.
        HttpClient.postWithToken(url, JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                PagedListView view = getView();
                switch (type) {
                    case 7:
                        // Type 7 also resets AppState on any failure, whether or not the view is
                        // still attached.
                        AppState.reset();
                        break;
                    default:
                        break;
                }
                if (DataUtils.isNotNull(view)) {
                    // onLoadFailed is the only failure signal for lists; neither the status code
                    // nor the error text is passed on.
                    view.onLoadFailed();
                }
            }

            @Override
            public void onSuccess(final HttpResponse response) {
                // This view is final so the immediate type 7 branch can use it; the delayed branch
                // fetches its own.
                final PagedListView view = getView();
                // A detached view or empty data drops the whole response. Inside the switch, each
                // branch calls the view only when its parse returns non-null.
                if (DataUtils.isNotNull(view) && DataUtils.isNotEmpty(response.getData())) {
                    switch (type) {
                        case 0:
                        case 3:
                        // Types 0, 3 and 9 share ShopResponse. Type 9 alone also sets the total,
                        // and it does so before the list arrives.
                        case 9: {
                            ShopResponse shopResponse = JSON.parseObject(response.getData(), ShopResponse.class);
                            if (DataUtils.isNotNull(shopResponse)) {
                                if (9 == type) {
                                    view.setTotal(shopResponse.getTotal());
                                }
                                view.onListLoaded(shopResponse.isLastPage(), shopResponse.getList());
                            }
                            break;
                        }
                        case 1:
                            // Parsing follows the same subType as the request: 0 reads
                            // NotAppliedResponse, any other value AppliedResponse.
                            switch (subType) {
                                case 0: {
                                    NotAppliedResponse notAppliedResponse = JSON.parseObject(response.getData(), NotAppliedResponse.class);
                                    if (DataUtils.isNotNull(notAppliedResponse)) {
                                        view.onListLoaded(notAppliedResponse.isLastPage(), notAppliedResponse.getList());
                                    }
                                    break;
                                }
                                default: {
                                    AppliedResponse appliedResponse = JSON.parseObject(response.getData(), AppliedResponse.class);
                                    if (DataUtils.isNotNull(appliedResponse)) {
                                        view.onListLoaded(appliedResponse.isLastPage(), appliedResponse.getList());
                                    }
                                    break;
                                }
                            }
                            break;
                        case 2:
                            AccountResponse orderResponse = JSON.parseObject(response.getData(), AccountResponse.class);
                            if (DataUtils.isNotNull(orderResponse)) {
                                view.onListLoaded(orderResponse.isLastPage(), orderResponse.getList());
                            }
                            break;
                        case 4:
                            // Recharge items go through the same paged callback, so the view gets
                            // a last-page flag for them too.
                            RechargeItemResponse rechargeItemResponse = JSON.parseObject(response.getData(), RechargeItemResponse.class);
                            if (DataUtils.isNotNull(rechargeItemResponse)) {
                                view.onListLoaded(rechargeItemResponse.isLastPage(), rechargeItemResponse.getList());
                            }
                            break;
                        case 5:
                            OrderResponse messageResponse = JSON.parseObject(response.getData(), OrderResponse.class);
                            if (DataUtils.isNotNull(messageResponse)) {
                                view.onListLoaded(messageResponse.isLastPage(), messageResponse.getList());
                            }
                            break;
                        case 6:
                            ShippingAddressResponse addressResponse = JSON.parseObject(response.getData(), ShippingAddressResponse.class);
                            if (DataUtils.isNotNull(addressResponse)) {
                                view.onListLoaded(addressResponse.isLastPage(), addressResponse.getList());
                            }
                            break;
                        case 7:
                            // With listEmpty set, parsing and delivery wait for the emitter, which
                            // sleeps 300 ms before completing; the delayed callback reads the
                            // response and takes the view again, as it may have detached.
                            if (listEmpty) {
                                // 延迟 300ms 后再展示数据
                                new RxHelper<>().subscribeBuffered(new SimpleSubscriber() {
                                    @Override
                                    public void onEmit(FlowableEmitter emitter) throws Exception {
                                        // The 300 ms sleep is the whole delay. onComplete, where
                                        // parsing and delivery run, follows with no items emitted.
                                        Thread.sleep(300);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onComplete() {
                                        PagedListView view = getView();
                                        CaughtUserResponse caughtUserResponse = JSON.parseObject(response.getData(), CaughtUserResponse.class);
                                        if (DataUtils.isNotNull(view) && DataUtils.isNotNull(caughtUserResponse)) {
                                            view.onListLoaded(caughtUserResponse.isLastPage(), caughtUserResponse.getList());
                                            view.setRefreshInterval(caughtUserResponse.getSpan());
                                        }
                                    }
                                });
                            } else {
                                // Without listEmpty, the list and span are delivered at once, in the
                                // same order as the delayed path.
                                CaughtUserResponse caughtUserResponse = JSON.parseObject(response.getData(), CaughtUserResponse.class);
                                if (DataUtils.isNotNull(caughtUserResponse)) {
                                    view.onListLoaded(caughtUserResponse.isLastPage(), caughtUserResponse.getList());
                                    view.setRefreshInterval(caughtUserResponse.getSpan());
                                }
                            }
                            break;
                        case 8:
                            // For type 8, subType matters only in the request as tp; the response
                            // is parsed the same way for every subType.
                            RankResponse rankResponse = JSON.parseObject(response.getData(), RankResponse.class);
                            if (DataUtils.isNotNull(rankResponse)) {
                                view.onListLoaded(rankResponse.isLastPage(), rankResponse.getList());
                            }
                            break;
                        case 10:
                            ExchangeDollResponse exchangeDollResponse = JSON.parseObject(response.getData(), ExchangeDollResponse.class);
                            if (DataUtils.isNotNull(exchangeDollResponse)) {
                                view.onListLoaded(exchangeDollResponse.isLastPage(), exchangeDollResponse.getList());
                            }
                            break;
                        case 11:
                            PlayerResponse playerResponse = JSON.parseObject(response.getData(), PlayerResponse.class);
                            if (DataUtils.isNotNull(playerResponse)) {
                                // The activity-stack check runs again when the response arrives,
                                // so it can differ from the a flag sent with the request. When it
                                // is true, only coupons whose getLt() is at most coinAmount
                                // remain. For example, a coinAmount of 30 keeps lt 20 and lt 30
                                // and drops lt 50. When it is false, the full list passes through.
                                if (ActivityStack.getInstance().contains(ClassResolver.resolve(BaseApplication.getInstance().getString(R.string.text_wxpay, BaseApplication.getInstance().getPackageName())))) {
                                    List<Coupon> list = new ArrayList<>();
                                    for (Coupon coupon : playerResponse.getList()) {
                                        if (coinAmount >= coupon.getLt()) {
                                            list.add(coupon);
                                        }
                                    }
                                    // The filtered list replaces the parsed one, so isLastPage
                                    // still reflects the server's page and not the filtered count.
                                    playerResponse.setList(list);
                                }
                                view.onListLoaded(playerResponse.isLastPage(), playerResponse.getList());
                            }
                            break;
                        case 17:
                            ServiceResponse serviceResponse = JSON.parseObject(response.getData(), ServiceResponse.class);
                            if (DataUtils.isNotNull(serviceResponse)) {
                                view.onListLoaded(serviceResponse.isLastPage(),  serviceResponse.getList());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }));
    }

    /**
     * 加载banner
     */
    public void loadBanner() {
        // Banner loading sends a null body through postPlain, unlike the token calls above. It
        // ignores failures, so a failed request leads to no showBanners call.
        HttpClient.postPlain("https://api.dollclaw.example/api/Room/Banner", null, new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onSuccess(HttpResponse response) {
                PagedListView view = getView();
                if (DataUtils.isNotNull(view)) {
                    // Parsing happens only while the view is attached, and a null ItemResponse
                    // also skips showBanners.
                    ItemResponse itemResponse = JSON.parseObject(response.getData(), ItemResponse.class);
                    if (DataUtils.isNotNull((itemResponse))) {
                        view.showBanners(itemResponse.getList());
                    }

                }
            }
        }));
    }

    /**
     * 更新收货地址
     *
     * @param action 2::删除，其他::设为默认
     */
    public void updateAddress(final int action, final ShippingAddress bean) {
        Map<String,Object> map = new HashMap<>();
        // bean must be non-null, since its id is read before any request is made.
        map.put("id",bean.getId());
        // Only the address id goes in the body. action is captured so that the callbacks choose
        // their fallback texts with the same test, 2 versus any other value.
        HttpClient.postWithToken(2 == action ? "https://api.dollclaw.example/api/User/AddressDel" : "https://api.dollclaw.example/api/User/SetDefaultAddress", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                PagedListView view = getView();
                if (DataUtils.isNotNull(view)) {
                    // A non-empty server message is shown as it is, and an empty one falls back to
                    // a string. For example, action 1 with empty text gives setting_fail, and
                    // action 2 gives delete_fail.
                    view.onActionFailed(action, DataUtils.isEmpty((Object) error_msg) ? DensityUtil.getString(2 == action ? R.string.delete_fail : R.string.setting_fail) : error_msg);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                PagedListView view = getView();
                if (DataUtils.isNotNull(view)) {
                    if (2 == action) {
                        // AddressChangeEvent goes out only for deletions and only while the view
                        // is attached, before the view is told.
                        EventBus.getDefault().post(new AddressChangeEvent(bean.getId()));
                    }
                    // Success text follows the same rule, with delete_succ or setting_succ as the
                    // fallback. The view also receives the action and the address id.
                    view.onAddressActionSucceeded(action, bean.getId(), DataUtils.isEmpty((Object) response.getMessage()) ? DensityUtil.getString(2 == action ? R.string.delete_succ : R.string.setting_succ) : response.getMessage());
                }
            }
        }));
    }

    /**
     * 兑换余额
     */
    public void exchangeCoin(final List<String> crIds, final int coin) {
        Map<String,Object> map = new HashMap<>();
        // crIds are sent as given. coin is never sent and is used only for the local balance on
        // success.
        map.put("crIds",crIds);
        // A failure closes the progress dialog and shows the message; the stored balance stays unchanged.
        HttpClient.postWithToken("https://api.dollclaw.example/api/User/ExchangeCoin", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Failures report action code 10 with the raw message, which may be empty here,
                // unlike updateAddress with its fallback text.
                if (DataUtils.isNotNull(getView())) getView().onActionFailed(10, error_msg);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                PagedListView view = getView();
                // The cached balance is updated only when the view is still attached; a detached
                // view leaves the balance as it was and no event is posted.
                if (DataUtils.isNotNull(view)) {
                    UserInfo userInfo = AppSettings.getUserData();
                    if (DataUtils.isNotNull(userInfo)) {
                        // The local coin total grows by coin without reading a new balance from
                        // the response. For example, 120 plus 30 gives 150.
                        userInfo.setCoin(userInfo.getCoin() + coin);
                    }
                    AppSettings.setUserData(userInfo);
                    // onCoinExchanged runs after the cache is saved, so the view can already read
                    // the new balance from AppSettings.
                    view.onCoinExchanged();
                    // CoinExchangedEvent carries the same crIds and is posted after the view has
                    // been told.
                    EventBus.getDefault().post(new CoinExchangedEvent(crIds));
                }
            }
        }));
    }

    /**
     * 请求房间状态
     */
    public void loadRoomStatus(final Activity activity, final List<Game> gameItemList, final int currentIndex) {
        // Room status is not requested while the app is in the background.
        if (!DollApplication.inBackground) {
            // The request goes out only when activity is on top of the stack. For a MainActivity,
            // its current tab must also equal currentIndex; any other activity skips the tab
            // check.
            if (activity == ActivityStack.getInstance().getTopActivity() && (!(activity instanceof MainActivity) || ((MainActivity) activity).getCurrentTabIndex() == currentIndex)) {
                List<Object> roomIds = new ArrayList<>();
                for (Game game : gameItemList) {
                    // Room ids are sent in gameItemList order, and an empty list still sends an
                    // empty rooms array.
                    roomIds.add(game.getId());
                }
                Map<String,Object> map = new HashMap<>();
                map.put("rooms",roomIds);
                // Status polling uses postPlain, like the banner call, with the room ids as the
                // only field.
                HttpClient.postPlain("https://api.dollclaw.example/api/Room/ListStatusV3", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }

                    @Override
                    public void onSuccess(HttpResponse response) {
                        PagedListView view = getView();
                        if (DataUtils.isNotNull(view)) {
                            NoticeResponse noticeResponse = JSON.parseObject(response.getData(), NoticeResponse.class);
                            // An empty status list produces no view call, and failures are
                            // ignored, so the view only hears about non-empty results.
                            if (DataUtils.isNotNull(noticeResponse) && DataUtils.isNotEmpty(noticeResponse.getList())) {
                                view.onRoomStatusLoaded(noticeResponse.getList());
                            }
                        }
                    }
                }));
            }
        }
    }
}
