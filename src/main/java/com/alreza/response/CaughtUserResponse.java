/*
 * Adds span, with its getter and setter, to a paged list of Game items.
 */
package com.alreza.response;

import com.alreza.bean.Game;

/**
 * 描    述：用户抓中列表，span 为刷新间隔（秒）
 */
public class CaughtUserResponse extends BaseResponse<Game> {

    private int span;

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }
}
