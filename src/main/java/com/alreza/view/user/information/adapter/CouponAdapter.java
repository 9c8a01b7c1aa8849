/*
 * Binds coupon rows. Each row shows the title, end time, spend threshold, an optional user-limit
 * line and the discount split into an integer part and a fractional part. The en and tp flags pick
 * one of four backgrounds, and setTextColors then shows or hides the amount views and switches the
 * text colors. In edit mode the last row also shows a footer, whose link depends on the activity
 * stack and on DollApplication.loadState, and a click on that link resets loadState.
 */
package com.alreza.view.user.information.adapter;

import android.app.Activity;
import android.view.View;

import com.core.lib.base.BaseApplication;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.DataUtils;
import com.core.lib.util.ClassResolver;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.bean.Coupon;
import com.alreza.bean.UserInfo;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserListActivity;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CouponAdapter extends BaseInfoAdapter<Coupon> {

    /**
     * Pattern "#.#" with FLOOR keeps at most one decimal and truncates it: 12.38 becomes "12.3"
     * and 12.0 becomes "12".
     */
    private DecimalFormat decimalFormat;
    /**
     * Pattern "#" with FLOOR drops the fraction: 12.98 becomes "12".
     */
    private DecimalFormat integerFormat;
    private UserInfo user;
    private Activity activity;

    public CouponAdapter(Activity activity) {
        super(activity, R.layout.item_coupons);
        this.activity = activity;
        decimalFormat = new DecimalFormat("#.#");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        integerFormat = new DecimalFormat("#");
        integerFormat.setRoundingMode(RoundingMode.FLOOR);
        // The user is fetched once per adapter. convert reads this reference and does not query
        // AppSettings again.
        user = AppSettings.getUserData();
    }

    @Override
    protected void convert(ViewHolder holder, Coupon item, int position) {
        if (DataUtils.isNotEmpty(item)) {
            holder.setText(R.id.tv_title, item.getNm());
            // 截止时间
            holder.setText(R.id.tv_time, item.getEt());
            // 满减金额
            if (DataUtils.isNotEmpty(item.getLt())) {
                // The threshold goes through the one-decimal truncating format before it is
                // inserted into the yes_use string.
                holder.setText(R.id.tv_go_use, mContext.getString(R.string.yes_use, decimalFormat.format(item.getLt())));
            } else {
                holder.setText(R.id.tv_go_use, "");
            }
            // 限制用户ID
            if (1 == item.getUo() && DataUtils.isNotNull(user)) {
                holder.setText(R.id.tv_limit, mContext.getString(R.string.id_use, user.getId()));
            } else {
                holder.setText(R.id.tv_limit, "");
            }
            // 优惠金额
            if (DataUtils.isNotEmpty(item.getDd())) {
                // The discount is drawn in two views. For 12.38, tv_money_integer gets "12" and
                // tv_money gets ".3", the text from the dot onward. For 12.0 the one-decimal text
                // is "12" with no dot, so tv_money is emptied and made INVISIBLE, which keeps its
                // space.
                holder.setText(R.id.tv_money_integer, integerFormat.format(item.getDd()));
                String text = decimalFormat.format(item.getDd());
                if (-1 != text.indexOf('.')) {
                    holder.setText(R.id.tv_money, text.substring(text.indexOf('.')));
                    holder.getView(R.id.tv_money).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_money).setVisibility(View.INVISIBLE);
                    holder.setText(R.id.tv_money, "");
                }
            } else {
                holder.setText(R.id.tv_money_integer, "");
                holder.setText(R.id.tv_money, "");
            }
            // 不能使用
            if (!item.getEn()) {
                // A disabled coupon with tp 1 hides the amount views (isTop false). Any other tp
                // keeps them visible. Both cases use the muted colors.
                if (1 == item.getTp()) {
                    holder.setBackgroundRes(R.id.rl_coupons_bg, R.drawable.coupons_overdue);
                    setTextColors(holder, false, true);
                } else {
                    holder.setBackgroundRes(R.id.rl_coupons_bg, R.drawable.coupons_game_overdue);
                    setTextColors(holder, true, true);
                }
            } else {
                if (1 == item.getTp()) {
                    holder.setBackgroundRes(R.id.rl_coupons_bg, R.drawable.coupons_game);
                    setTextColors(holder, false, false);
                } else {
                    holder.setBackgroundRes(R.id.rl_coupons_bg, R.drawable.coupons_money);
                    setTextColors(holder, true, false);
                }
            }
            // The footer only goes on the row whose position + 1 equals the data size, and only in
            // edit mode. Every other row hides rl_bottom, so a reused holder drops a footer it
            // showed before.
            if (editMode && getDatas().size() == position + 1) {
                holder.setVisible(R.id.rl_bottom, true);
                // The link set shows only when the activity class named by the text_wxpay string,
                // formatted with the package name, is not on ActivityStack and loadState is
                // nonzero. Otherwise only no_more_no is visible.
                if (!ActivityStack.getInstance().contains(ClassResolver.resolve(BaseApplication
                        .getInstance().getString(R.string.text_wxpay, BaseApplication.getInstance().getPackageName()))) && (DollApplication.loadState != 0)) {
                    holder.setVisible(R.id.no_more_no, false);
                    holder.setVisible(R.id.no_more, true);
                    holder.setVisible(R.id.no_look, true);
                    holder.setVisible(R.id.vw_line, true);
                    holder.setOnClickListener(R.id.no_look, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // loadState is cleared before UserListActivity opens, so later binds
                            // with loadState 0 take the branch without the link.
                            DollApplication.loadState = 0;
                            UserListActivity.start(activity, UserListActivity.TYPE_COUPONS);
                        }
                    });
                } else {
                    holder.setVisible(R.id.no_more_no, true);
                    holder.setVisible(R.id.no_more, false);
                    holder.setVisible(R.id.no_look, false);
                    holder.setVisible(R.id.vw_line, false);
                }
            } else {
                holder.setVisible(R.id.rl_bottom, false);
            }
        }
    }

    /**
     * isTop shows or hides the four amount views. isNotUse switches all six text colors between
     * the no_more/no_more_one pair and the normal one_text/two_text/record_fail set.
     */
    private void setTextColors(ViewHolder holder, boolean isTop, boolean isNotUse) {
        holder.setVisible(R.id.tv_money_coin, isTop);
        holder.setVisible(R.id.tv_money_integer, isTop);
        holder.setVisible(R.id.tv_money, isTop);
        holder.setVisible(R.id.tv_go_use, isTop);
        holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(isNotUse ? R.color.no_more : R.color.one_text));
        holder.setTextColor(R.id.tv_time, mContext.getResources().getColor(isNotUse ? R.color.no_more_one : R.color.two_text));
        holder.setTextColor(R.id.tv_money_coin, mContext.getResources().getColor(isNotUse ? R.color.no_more : R.color.record_fail));
        holder.setTextColor(R.id.tv_money_integer, mContext.getResources().getColor(isNotUse ? R.color.no_more : R.color.record_fail));
        holder.setTextColor(R.id.tv_money, mContext.getResources().getColor(isNotUse ? R.color.no_more : R.color.record_fail));
        holder.setTextColor(R.id.tv_go_use, mContext.getResources().getColor(isNotUse ? R.color.no_more_one : R.color.two_text));
    }
}
