/*
 * Carries one announcement, all with plain accessors and no logic. It holds the tp, ti, img and cl
 * values shown in the sample above, a list of Point entries, a Banner and a SignRecord.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import java.util.List;

/**
 * 描    述：公告接口
 */

public class Topic extends BaseModel {

    /**
     * tp : 1
     * ti : 新老虎机上线
     * img : id/5857a6ff5ff42320be3f9cb4
     * cl : 海量视频系好礼
     * tks : [{"tp":1,"nm":"积分兑换","et":"selectCoupon"},{"tp":1,"nm":"分享赚取","et":"shareCoin"},{"tp":1,"nm":"大神领取","et":"doll_act"},{"tp":1,"nm":"积分充值","et":"buyCoins"},{"tp":1,"nm":"娃娃仓库","et":"storehouse"},{"tp":1,"nm":"收货地址","et":"changeAddress"}]
     */

    private int tp;
    private String img;
    private String ti;
    private String cl;
    /**
     * Each element is a Point, whose tp, nm and et fields match the keys of the tks objects in the
     * sample.
     */
    private List<Point> tks;
    /**
     * This is the same Banner type as ApInfo.ap; this field and sign stay null when not set.
     */
    private Banner ap;
    private SignRecord sign;

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTi() {
        return ti;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

    public String getCl() {
        return cl;
    }

    public void setCl(String cl) {
        this.cl = cl;
    }

    public List<Point> getTks() {
        return tks;
    }

    public void setTks(List<Point> tks) {
        this.tks = tks;
    }


    public Banner getAp() {
        return ap;
    }

    public void setAp(Banner ap) {
        this.ap = ap;
    }

    public SignRecord getSign() {
        return sign;
    }

    public void setSign(SignRecord sign) {
        this.sign = sign;
    }
}
