/*
 * Carries an address action as a type code plus an optional ShippingAddress; the constants
 * SET_DEFAULT through APPLY_SUCCESS are the codes 0 to 4.
 */
package com.alreza.event;

import com.alreza.basics.a.BaseModel;
import com.alreza.bean.ShippingAddress;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddressEvent extends BaseModel {

    public static final int SET_DEFAULT = 0;

    public static final int EDIT = 1;

    public static final int DELETE = 2;

    public static final int UPDATE = 3;

    public static final int APPLY_SUCCESS = 4;

    /**
     * Meant to hold one of the codes above, but the constructors store any int as given.
     */
    private int type;

    private ShippingAddress addressBean;

    /**
     * Leaves addressBean null until setAddressBean is called.
     */
    public AddressEvent(int type) {
        this.type = type;
    }

    public AddressEvent(int type, ShippingAddress addressBean) {
        this.type = type;
        this.addressBean = addressBean;
    }
}
