/*
 * Carries an address change as either an id or a whole ShippingAddress; each argument constructor
 * sets only one of the two and leaves the other null.
 */
package com.alreza.event;

import com.alreza.basics.a.BaseModel;
import com.alreza.bean.ShippingAddress;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddressChangeEvent extends BaseModel {

    private String id;

    private ShippingAddress addressBean;

    /**
     * Leaves both fields null until the Lombok setters fill them.
     */
    public AddressChangeEvent() {
    }

    public AddressChangeEvent(String id) {
        this.id = id;
    }

    public AddressChangeEvent(ShippingAddress addressBean) {
        this.addressBean = addressBean;
    }
}
