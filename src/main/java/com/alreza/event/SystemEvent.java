/*
 * Wraps one ServerStatus in systemBean; the constructor sets it, and Lombok adds its getter and
 * setter.
 */
package com.alreza.event;

import com.alreza.basics.a.BaseModel;
import com.alreza.bean.ServerStatus;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SystemEvent extends BaseModel {

    private ServerStatus systemBean;

    public SystemEvent(ServerStatus systemBean) {
        this.systemBean = systemBean;
    }

}
