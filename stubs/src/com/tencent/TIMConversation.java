// Stand-in for Tencent IM (TIM 2.x, package com.tencent): a conversation with a user or a group. In-process: a sent message is
// delivered to the message listeners that the other users registered with TIMManager.
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final TIMManager manager = TIMManager.getInstance();
        if (msg == null) {
            if (callback != null) {
                manager.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(6017, "invalid parameters");
                    }
                });
            }
            return;
        }
        msg.onSent(this, manager.getLoginUser());
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
        manager.deliver(msg);
    }
}
