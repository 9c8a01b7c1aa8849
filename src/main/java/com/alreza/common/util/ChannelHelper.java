/*
 * Returns the channel name from the channel_name string resource, falling back to the value
 * WalleChannelReader reads from the installed package when that resource is empty.
 */
package com.alreza.common.util;

import com.core.lib.base.BaseApplication;
import com.core.lib.util.DataUtils;
import com.alreza.dashen.R;

public class ChannelHelper {
    public static String getChannelName() {
        String channel = BaseApplication.getInstance().getString(R.string.channel_name);
        if (DataUtils.isEmpty(channel)) {
            channel = com.meituan.android.walle.WalleChannelReader.getChannel(BaseApplication.getInstance());
        }
        return channel;
    }
}
