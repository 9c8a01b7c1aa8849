// Stand-in for Tencent IM (TIM 2.x, package com.tencent): receives new messages (on the main thread).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

    /** Returning true stops later listeners from seeing the messages. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
