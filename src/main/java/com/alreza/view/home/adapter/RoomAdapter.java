/*
 * Renders Game items as fixed-width cards in a two-column grid and lets live room counts be merged
 * into the loaded list. The constructor computes the card and image widths once from the screen
 * width, and convert applies them to every bound row. convert then fills the name, room counts,
 * prices, optional icons and colours from the Game fields and from the app config's nic map.
 * updateRoomStatus edits the same Game objects the adapter binds, so new counts show the next time
 * a row is bound.
 */
package com.alreza.view.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.DeviceUtils;
import com.alreza.app.AppSettings;
import com.alreza.bean.AppConfig;
import com.alreza.bean.Game;
import com.alreza.bean.RoomStatus;
import com.alreza.common.util.HashPrefixHelper;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.alreza.view.user.information.adapter.BaseInfoAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RoomAdapter extends BaseInfoAdapter<Game> {

    /**
     * Pixel widths fixed at construction. An existing adapter does not pick up a later change in
     * screen width.
     */
    private int cardWidth;
    private int imageWidth;

    public RoomAdapter(Context context) {
        super(context, R.layout.item_room);
        // Example: on a 1080 px screen at density 3, dpToPx(60) is 180, so cardWidth is (1080 -
        // 180) / 2 = 450 px and imageWidth is 450 - 30 = 420 px. Integer division drops any odd
        // pixel.
        cardWidth = (DeviceUtils.getScreenWidth() - DensityUtil.dpToPx(30 * 2)) / 2;
        imageWidth = cardWidth - DensityUtil.dpToPx(5 * 2);
    }

    /**
     * Each status is matched to the first Game with an equal id, and its status, tl and itl are
     * copied onto that Game. Statuses with no matching game are skipped. No notify call is made
     * here, so the caller decides when rows redraw. The cost grows as the status count times the
     * data size.
     */
    public void updateRoomStatus(List<RoomStatus> list) {
        for (RoomStatus roomStatus : list) {
            for (Game game : getDatas()) {
                if (game.getId().equals(roomStatus.getId())) {
                    game.setStatus(roomStatus.getStatus());
                    game.setTl(roomStatus.getTl());
                    game.setItl(roomStatus.getItl());
                    break;
                }
            }
        }
    }

    @Override
    protected void convert(ViewHolder holder, Game game, int position) {
        if (DataUtils.isNotEmpty(game)) {
            //设置宽度
            holder.getView(R.id.fl_bg).getLayoutParams().width = cardWidth;
            holder.getView(R.id.fl_bg_img).getLayoutParams().width = imageWidth;
            //游戏名称
            holder.setText(R.id.tv_name, game.getName());
            //游戏总数
            holder.setText(R.id.tv_all_room, mContext.getString(R.string.room_all, game.getTl() >= 0 ? game.getTl() : 0));
            //空闲数
            holder.setText(R.id.tv_room, mContext.getString(R.string.leisure_room, game.getItl() >= 0 ? game.getItl() : 0));
            // Negative tl and itl values are shown as 0 above. The busy background is used
            // whenever itl is 0 or below; for example, itl -1 shows 0 on the busy background.
            holder.setBackgroundRes(R.id.tv_room, game.getItl() > 0 ? R.drawable.room_leisure : R.drawable.room_busy);
            //金币券图标
            if (1 == game.getSt()) {
                holder.setVisible(R.id.iv_price, true);
                if (DataUtils.isEmpty(game.getFct())) {
                    ImageLoader.loadResource(mContext, R.drawable.home_juan, holder.getView(R.id.iv_price));
                } else {
                    ImageLoader.loadWithoutPlaceholder(mContext, game.getFct(), holder.getView(R.id.iv_price));
                }
            } else {
                holder.setVisible(R.id.iv_price, false);
            }
            //活动图标
            if (DataUtils.isEmpty(game.getFt())) {
                holder.setVisible(R.id.iv_activity_icon, false);
            } else {
                holder.setVisible(R.id.iv_activity_icon, true);
                ImageLoader.loadWithoutPlaceholder(mContext, game.getFt(), holder.getView(R.id.iv_activity_icon));
            }
            //设置背景色
            if (DataUtils.isEmpty(game.getFc())) {
                ((GradientDrawable) holder.getView(R.id.rl_bg).getBackground()).setColor(0xFFFFFFFF);
            } else {
                ((GradientDrawable) holder.getView(R.id.rl_bg).getBackground()).setColor(Color.parseColor(HashPrefixHelper.addHashPrefix(game.getFc())));
            }
            //设置名称字色
            if (DataUtils.isEmpty(game.getFfc())) {
                // Colour strings pass through addHashPrefix before Color.parseColor, which throws
                // IllegalArgumentException on a string it cannot parse. The rl_bg background above
                // must be a GradientDrawable or the cast throws ClassCastException; it is painted
                // white when fc is empty.
                holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.record_name));
            } else {
                holder.setTextColor(R.id.tv_name, Color.parseColor(HashPrefixHelper.addHashPrefix(game.getFfc())));
            }
            //应用配置
            AppConfig config = AppSettings.getConfig();
            //当前价格
            holder.setText(R.id.tv_price, mContext.getString(R.string.room_has_coin, game.getCoin()));
            // The current price uses fdfc as its colour when set, else coin_text_color.
            if (DataUtils.isEmpty(game.getFdfc())) {
                holder.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.coin_text_color));
            } else {
                holder.setTextColor(R.id.tv_price, Color.parseColor(HashPrefixHelper.addHashPrefix(game.getFdfc())));
            }
            //原价标识
            if (1 == (1 & game.getShow() >> 2)) {
                holder.setVisible(R.id.tv_old_price, true);
                // Paint.setFlags just below replaces the paint's whole flag set with the
                // strike-through flag rather than adding it to the existing flags.
                holder.setText(R.id.tv_old_price, mContext.getString(R.string.room_has_coin, game.getdCoin()));
                ((TextView) holder.getView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                if (DataUtils.isEmpty(game.getFdofc())) {
                    holder.setTextColor(R.id.tv_old_price, mContext.getResources().getColor(R.color.record_coin));
                } else {
                    holder.setTextColor(R.id.tv_old_price, Color.parseColor(HashPrefixHelper.addHashPrefix(game.getFdofc())));
                }
            } else {
                holder.setVisible(R.id.tv_old_price, false);
            }
            //热度
            if (1 == (1 & game.getShow() >> 1)) {
                holder.setVisible(R.id.iv_hot, true);
                // The hot icon stays visible only when the config's nic map has key "2". The
                // game's fh image is then preferred over the config's image. Without that key the
                // icon is hidden even when fh is set.
                if (DataUtils.isNotNull(config) && DataUtils.isNotEmpty(config.getNic()) && config.getNic().containsKey("2") && DataUtils.isNotEmpty(config.getNic().containsKey("2"))) {
                    if (DataUtils.isEmpty(game.getFh())) {
                        ImageLoader.loadWithoutPlaceholder(mContext, config.getNic().get("2"), holder.getView(R.id.iv_hot));
                    } else {
                        ImageLoader.loadWithoutPlaceholder(mContext, game.getFh(), holder.getView(R.id.iv_hot));
                    }
                } else {
                    holder.setVisible(R.id.iv_hot, false);
                }
            } else {
                holder.setVisible(R.id.iv_hot, false);
            }
            //新场
            if (1 == (1 & game.getShow() >> 0)) {
                holder.setVisible(R.id.iv_new, true);
                // Same rule as the hot icon, using key "1" and the game's fn image.
                if (DataUtils.isNotNull(config) && DataUtils.isNotEmpty(config.getNic()) && config.getNic().containsKey("1") && DataUtils.isNotEmpty(config.getNic().containsKey("1"))) {
                    if (DataUtils.isEmpty(game.getFn())) {
                        ImageLoader.loadWithoutPlaceholder(mContext, config.getNic().get("1"), holder.getView(R.id.iv_new));
                    } else {
                        ImageLoader.loadWithoutPlaceholder(mContext, game.getFn(), holder.getView(R.id.iv_new));
                    }
                } else {
                    holder.setVisible(R.id.iv_new, false);
                }
            } else {
                holder.setVisible(R.id.iv_new, false);
            }
            //游戏背景图片
            switch (game.getStatus()) {
                // Statuses 1 and 4 load the cover and statuses 2 and 3 load the maintenance
                // drawable, all with transform value 5. Any other status leaves iv_bg untouched.
                case 1:
                    ImageLoader.loadTransformed(mContext, game.getCover(), holder.getView(R.id.iv_bg), 5);
                    break;
                case 2:
                case 3:
                    ImageLoader.loadResourceTransformed(mContext, R.drawable.maintenanceo_replenishment, holder.getView(R.id.iv_bg), 5);
                    break;
                case 4:
                    ImageLoader.loadTransformed(mContext, game.getCover(), holder.getView(R.id.iv_bg), 5);
                    break;
            }
        }
    }
}
