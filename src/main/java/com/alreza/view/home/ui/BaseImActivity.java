/*
 * Adds group chat to a room screen. joinRoom registers a message listener and joins the group;
 * once the join succeeds it opens the group conversation, requests the member list and announces
 * the user. Incoming text elements that parse as ImBean JSON pass through dispatchMessage, which
 * routes them to one of two danmaku views, and raw text goes to the top view. Each message sent
 * through sendMessage also passes through dispatchMessage while a conversation is open. The
 * conversation field gates sending: it is set only after a successful join and cleared by quitRoom
 * and onStop, and onRestart rejoins and restores it.
 */
package com.alreza.view.home.ui;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.KeyboardUtils;
import com.alreza.basics.a.ListDataView;
import com.alreza.common.widget.KeyboardListenRelativeLayout;
import com.alreza.dashen.R;
import com.alreza.bean.Category;
import com.alreza.bean.RoomDetail;
import com.alreza.im.ImBean;
import com.alreza.view.home.adapter.UserIconAdapter;
import com.alreza.view.home.presenter.RoomPresenter;
import com.opendanmaku.DanmakuView;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleFilter;
import com.tencent.TIMGroupMemberSuccV2;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class BaseImActivity<V extends ListDataView, P extends Presenter>
        extends BaseLoadingActivity<V, P> {
    /**
     * These message types share one numbering with ImBean's type field. dispatchMessage switches
     * on the same values.
     */
    private static final int typeNotice = 2;
    /**
     * Denominator for the chance that a chat line lands in the VIP danmaku view instead of the top
     * one.
     */
    private static final int danmakuChance = 10;

    protected static final int typeText = 1;
    protected static final int typeSpecial = 3;
    protected static final int typeVip = 4;

    /**
     * Set by joinRoom. The listener accepts only messages whose conversation peer equals it, and
     * onRestart and onStop act only when it is non-empty.
     */
    private String groupId;
    private String userName;
    /**
     * Used to drop the current user from the fetched member ids, and to build the user's own first
     * list entry in addMembers.
     */
    private String selfUserId;
    private String selfExtra;
    /**
     * loadMembers passes its id to the presenter, so it must be set before the member list request
     * returns for the ids to be looked up.
     */
    protected RoomDetail latestRoom;

    protected RecyclerView recyclerView;
    protected UserIconAdapter adapter;
    private KeyboardListenRelativeLayout inputLayout;
    protected boolean isSwitchOn = false;
    private EditText messageEdit;
    protected DanmakuView danmakuView;
    protected DanmakuView vipDanmakuView;
    private ImageButton sendButton;

    /**
     * Non-null only between a successful join and a quit or stop. sendMessage does nothing while
     * it is null, and the resend path checks it again.
     */
    private TIMConversation conversation;

    /**
     * Set by quitRoom so that a failed send is not resent after leaving the room.
     */
    private boolean isQuitting = false;
    /**
     * Mirrors whether the input field is non-empty; the send button ignores taps while this is
     * false.
     */
    private boolean hasText = false;

    /**
     * Record whether each danmaku view has received an item, so toggleMessageList turns back on
     * only the views that had content.
     */
    private boolean isTopDanmakuShown = false;
    private boolean isVipDanmakuShown = false;

    private Random random = new Random();

    @Override
    protected void initViews() {
        super.initViews();
        inputLayout = getViewById(R.id.ll_message);
        // Closing the keyboard, whether from the send button, a tap on the bar or the system,
        // collapses the input bar; showInput is the way back.
        inputLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout
                .OnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // KEYBOARD_HIDDEN hides the input bar; any other state leaves it as it is.
                switch (state) {
                    case KeyboardListenRelativeLayout.KEYBOARD_HIDDEN:
                        inputLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });

        messageEdit = getViewById(R.id.et_message);
        // Keeps hasText and the send button background in step with the field, so the send click
        // can rely on hasText instead of reading the field.
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing one character switches the button to yes_edittext, and deleting
                // back to zero characters switches it to no_edittext.
                if (s.toString().length() > 0) {
                    hasText = true;
                    sendButton.setBackgroundResource(R.drawable.yes_edittext);
                } else {
                    hasText = false;
                    sendButton.setBackgroundResource(R.drawable.no_edittext);
                }
            }
        });

        // In Android, setting even a null click listener makes rl_message clickable, so it
        // consumes its own taps.
        findViewById(R.id.rl_message).setOnClickListener(null);
        inputLayout.setOnClickListener(clickListener);

        sendButton = getViewById(R.id.ib_send);
        sendButton.setOnClickListener(clickListener);
    }

    /**
     * Shows the input bar and opens the keyboard on the message field; the keyboard listener hides
     * the bar again once the keyboard closes.
     */
    protected void showInput() {
        inputLayout.setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(messageEdit);
    }

    /**
     * Shared by the input bar and the send button, which are told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on the bar area hides the keyboard, which in turn collapses the bar
                // through the keyboard listener.
                case R.id.ll_message:
                    KeyboardUtils.hideKeyboard(BaseImActivity.this);
                    break;
                case R.id.ib_send:
                    // Sends the typed text as typeText. Clearing the field then flips hasText back
                    // to false through the text watcher.
                    if (hasText) {
                        sendMessage(typeText, messageEdit.getText().toString());
                        messageEdit.setText("");
                        KeyboardUtils.hideKeyboard(BaseImActivity.this);
                    }
                    break;
            }
        }
    };

    /** 监听IM消息 */
    private TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {//消息的内容是在此处接收的
            // Messages are filtered by conversation peer, so only this group's traffic is shown.
            // Each text element is handled on its own, so a message with two text elements yields
            // two danmaku items.
            for (TIMMessage message : list) {
                if (DataUtils.isNotNull(message) && DataUtils.isNotNull(message.getConversation()) &&
                        groupId.equals(message.getConversation().getPeer())) {
                    for (int index = 0; index < message.getElementCount(); index++) {
                        TIMElem elem = message.getElement(index);
                        if (elem.getType() == TIMElemType.Text) {
                            String text = ((TIMTextElem) elem).getText();

                            if (DataUtils.isNotEmpty(text)) {
                                // Text that is not valid ImBean JSON throws here and is shown raw
                                // in the top view. A bean with an unknown type passes and is
                                // dropped by dispatchMessage.
                                try {
                                    ImBean bean = JSON.parseObject(text, ImBean.class);
                                    dispatchMessage(bean);
                                } catch (Exception e) {
                                    showTopDanmaku(text);
                                }
                            }
                        }
                    }
                }
            }
            // Returning false leaves these messages to any other registered listeners as well.
            return false;
        }
    };

    /**
     * Routes one ImBean by its getPt_k_m value, showing its getPt_k_t text. typeNotice goes to the
     * VIP view unstyled, typeSpecial and typeVip go to it styled, and values outside 1 to 4 show
     * nothing. Called for received messages and, from sendMessage, for the user's own messages
     * before they are sent.
     */
    private void dispatchMessage(ImBean bean) {
        switch (bean.getPt_k_m()) {
            case typeText:// 聊天文字
                // 随机，加入了概率计算
                if (0 == random.nextInt(danmakuChance)) {
                    showVipDanmaku(bean.getPt_k_t(), false);
                } else {
                    showTopDanmaku(bean.getPt_k_t());
                }
                break;
            // Join and leave notices.
            case typeNotice:
                showVipDanmaku(bean.getPt_k_t(), false);
                break;
            // Styled the same as typeVip.
            case typeSpecial:
                showVipDanmaku(bean.getPt_k_t(), true);
                break;
            case typeVip:
                showVipDanmaku(bean.getPt_k_t(), true);
                break;
        }
    }

    /**
     * Registers the listener, stores the identity used by the listener, the member filter and the
     * notices, then starts the group join. sendMessage, addMembers and quitRoom all read fields
     * set here.
     */
    public void joinRoom(final String groupId, final String userName, String selfUserId,
                         String selfExtra) {
        TIMManager.getInstance()
                .addMessageListener(
                        messageListener);
        this.groupId = groupId;
        this.userName = userName;
        this.selfUserId = selfUserId;
        this.selfExtra = selfExtra;
        joinGroup();
    }

    public void joinGroup() {
        TIMGroupManager.getInstance().applyJoinGroup(this.groupId, null, new TIMCallBack() {//请求加群
            // Join errors are ignored, which leaves conversation null, so later sends do nothing.
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess() {//加入组成功
                // The conversation is obtained only after the join succeeds, and that is what
                // enables sendMessage.
                conversation = TIMManager.getInstance()
                        .getConversation(TIMConversationType.Group, groupId);

                // 获取成员
                TIMGroupManager.getInstance()
                        .getGroupMembersByFilter(groupId, 57, TIMGroupMemberRoleFilter.All, null,
                                0, new TIMValueCallBack() {
                                    @Override
                                    public void onError(int i, String s) {

                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        handleMemberList((TIMGroupMemberSuccV2) o);
                                    }

                                    // Collects member ids other than the current user, skipping
                                    // empty entries, and passes at most 49 of them to loadMembers.
                                    // When the 49th id is added, the list is sent at once and the
                                    // remaining members are ignored. A null result yields an empty
                                    // list.
                                    public void handleMemberList(TIMGroupMemberSuccV2 result) {
                                        List<String> users = new ArrayList<>();
                                        if (DataUtils.isNotNull(result)) {
                                            for (TIMGroupMemberInfo memberInfo : result
                                                    .getMemberInfoList()) {
                                                if (DataUtils.isNotEmpty(memberInfo)) {
                                                    if (!memberInfo.getUser().equals(selfUserId)) {
                                                        users.add(memberInfo.getUser());
                                                        if (49 <= users.size()) {
                                                            loadMembers(users);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        loadMembers(users);
                                    }
                                });

                // Announces the user as a typeNotice once the conversation exists, so sendMessage
                // both shows it locally and sends it.
                sendMessage(typeNotice,
                        getString(R.string.user_join_room, userName));//显示当前用户进入房间
            }
        });
    }

    /**
     * Fills the recycler adapter. For the first batch, while the adapter is empty, the current
     * user is inserted at index 0 of the caller's list, which must therefore be mutable, and that
     * list becomes the adapter data. Later batches are appended. Nothing happens while
     * recyclerView is null; once it is non-null, adapter must be set too.
     */
    public void addMembers(List<Category> members) {
        if (DataUtils.isNotNull(recyclerView)) {
            if (DataUtils.isEmpty(adapter.getDatas())) {
                members.add(0, new Category(selfUserId, userName, selfExtra));
                adapter.setData(members);
            } else {
                adapter.addData(members);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands the collected ids and latestRoom's id to the presenter for lookup.
     */
    private void loadMembers(List<String> userIds) {
        // The ids are dropped unless the presenter is a RoomPresenter and latestRoom is set.
        if (getPresenter() instanceof RoomPresenter && DataUtils.isNotNull(latestRoom)) {
            ((RoomPresenter)getPresenter()).loadUserInfos(userIds, latestRoom.getId());
        }
    }

    /**
     * Sends the leave notice first, while conversation is still set, because sendMessage does
     * nothing after it is cleared. Then it blocks resends, drops the conversation and listener,
     * and leaves the group. onRoomQuit runs when the quit call reports back, on error as well as
     * success, but only if showResult is true.
     */
    public void quitRoom(final boolean showResult) {
        sendMessage(typeNotice, getString(R.string.user_join_out_room, userName));
        isQuitting = true;
        conversation = null;

        TIMManager.getInstance().removeMessageListener(messageListener);
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (showResult) onRoomQuit();
            }

            @Override
            public void onSuccess() {
                if (showResult) onRoomQuit();
            }
        });
    }

    /**
     * Hook for subclasses; quitRoom calls it when showResult is set.
     */
    protected void onRoomQuit() {
        //do nothing
    }

    /**
     * Shows the message locally, then sends it as one text element holding the ImBean as JSON, the
     * same form messageListener parses. Does nothing while conversation is null, and skips the
     * send if addElement does not return 0.
     */
    public void sendMessage(final int type, final String message) {
        if (!DataUtils.isNull(conversation)) {
            final TIMMessage msg = new TIMMessage();
            //构造一个消息体
            TIMTextElem elem = new TIMTextElem();

            final ImBean bean = new ImBean(type, message);
            dispatchMessage(bean);

            elem.setText(JSON.toJSONString(bean));

            if (msg.addElement(elem) == 0) {
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    // Belongs to this callback instance, which is passed again for the resend. A
                    // second failure therefore finds the flag set and stops.
                    private boolean retried = false;

                    @Override
                    public void onError(int i, String s) {
                        //失败则重发该消息，只重发一次
                        if (!retried && !isQuitting && !DataUtils.isNull(conversation)) {
                            retried = true;
                            conversation.sendMessage(msg, this);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        onMessageSent(timMessage);
                    }

                    public void onMessageSent(TIMMessage timMessage) {

                    }
                });
            }
        }
    }

    /**
     * Adds a line to the top view and makes the view visible. Scrolling display is switched on
     * only while the message list is visible, and the flag lets toggleMessageList restore the view
     * later.
     */
    private void showTopDanmaku(String text) {
        isTopDanmakuShown = true;
        danmakuView.setVisibility(View.VISIBLE);
        if (View.VISIBLE == recyclerView.getVisibility()) {
            danmakuView.setIsShow(true);
        }
        com.opendanmaku.DanmakuItem item = new com.opendanmaku.DanmakuItem(this, text, danmakuView.getWidth());
        item.setTextColor(danmakuView.getColors());
        danmakuView.addItem(item);
        danmakuView.show();
    }

    /**
     * Same as showTopDanmaku for the VIP view. With isVip the item gets a border, text size 20 and
     * danmu_color_max; otherwise it uses the view's own colors.
     */
    private void showVipDanmaku(String text, boolean isVip) {
        isVipDanmakuShown = true;
        vipDanmakuView.setVisibility(View.VISIBLE);
        if (View.VISIBLE == recyclerView.getVisibility()) {
            vipDanmakuView.setIsShow(true);
        }
        com.opendanmaku.DanmakuItem item = new com.opendanmaku.DanmakuItem(this, text, vipDanmakuView.getWidth());
        if (isVip) {
            item.setBorder(true);
            item.setTextSize(20);
            item.setTextColor(R.color.danmu_color_max);
        } else {
            item.setTextColor(vipDanmakuView.getColors());
        }
        vipDanmakuView.addItem(item);
        vipDanmakuView.show();
    }

    /**
     * Shows or hides the message list together with the danmaku display. Hiding turns both views
     * off; showing turns back on only those views that have had items.
     */
    protected void toggleMessageList() {
        if (View.GONE == recyclerView.getVisibility()) {
            recyclerView.setVisibility(View.VISIBLE);
            vipDanmakuView.setIsShow(isVipDanmakuShown);
            danmakuView.setIsShow(isTopDanmakuShown);
        } else {
            recyclerView.setVisibility(View.GONE);
            vipDanmakuView.setIsShow(false);
            danmakuView.setIsShow(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (DataUtils.isNotEmpty(groupId)) {
            TIMManager.getInstance().addMessageListener(messageListener);
            TIMGroupManager.getInstance()
                    .applyJoinGroup(groupId, null, new TIMCallBack() {//请求加群
                        @Override
                        public void onError(int code, String msg) {}

                        @Override
                        public void onSuccess() {
                            conversation = TIMManager.getInstance()
                                    .getConversation(TIMConversationType.Group, groupId);
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DataUtils.isNotEmpty(groupId)) {
            conversation = null;

            TIMManager.getInstance().removeMessageListener(messageListener);
            TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {}

                @Override
                public void onSuccess() {}
            });
        }
    }
}
