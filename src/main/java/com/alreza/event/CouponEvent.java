/*
 * Wraps one Coupon in couponsBean so it can be posted as an event, with Lombok accessors.
 */
package com.alreza.event;

import com.alreza.basics.a.BaseModel;
import com.alreza.bean.Coupon;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CouponEvent extends BaseModel {

    private Coupon couponsBean;

    public CouponEvent(Coupon couponsBean) {
        this.couponsBean = couponsBean;
    }

}
