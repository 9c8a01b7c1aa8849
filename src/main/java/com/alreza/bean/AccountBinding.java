package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：登录凭证
 */
@Getter
@Setter
public class AccountBinding extends BaseModel {

    private String tokenType;

    private String accessToken;

    /**
     * true while a guest account still has to be bound to a phone or WeChat.
     */
    private boolean needBinding;

    public boolean getNeedBinding() {
        return needBinding;
    }

    public void setNeedBinding(boolean needBinding) {
        this.needBinding = needBinding;
    }
}
