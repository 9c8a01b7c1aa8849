/*
 * Binds GameRoom items to item_game_room rows. Each row gets the room cover, loaded with transform
 * value 5, and a status badge chosen from the room's status code. A row whose item fails
 * DataUtils.isNotEmpty is not touched at all.
 */
package com.alreza.view.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.DataListAdapter;
import com.alreza.bean.GameRoom;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class GameRoomAdapter extends DataListAdapter<GameRoom> {

    public GameRoomAdapter(Context context) {
        super(context, R.layout.item_game_room);
    }

    @Override
    protected void convert(ViewHolder holder, GameRoom gameRoom, int position) {
        if (DataUtils.isNotEmpty(gameRoom)) {
            //背景图片
            ImageLoader.loadTransformed(mContext, gameRoom.getCover(), holder.getView(R.id.iv_image), 5);
            //房间状态：1 游戏中，4 空闲，其他显示维护
            switch (gameRoom.getStatus()) {
                case 1:
                    holder.setBackgroundRes(R.id.iv_tip, R.drawable.room_game_ing);
                    break;
                case 4:
                    holder.setBackgroundRes(R.id.iv_tip, R.drawable.room_game_leisure);
                    break;
                // Every status other than 1 or 4 lands here, including 0 and negative codes. So a
                // non-empty item always gets a badge set, and a recycled row never keeps the
                // previous room's badge.
                default:
                    holder.setBackgroundRes(R.id.iv_tip, R.drawable.room_game_maintenance);
                    break;
            }
        }
    }
}
