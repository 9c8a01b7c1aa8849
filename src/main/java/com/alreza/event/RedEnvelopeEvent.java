/*
 * Wraps one Topic in redEnvelopeBean; the constructor sets it, and Lombok adds its getter and
 * setter.
 */
package com.alreza.event;

import com.alreza.basics.a.BaseModel;
import com.alreza.bean.Topic;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RedEnvelopeEvent extends BaseModel {

    private Topic redEnvelopeBean;

    public RedEnvelopeEvent(Topic redEnvelopeBean) {
        this.redEnvelopeBean = redEnvelopeBean;
    }

}
