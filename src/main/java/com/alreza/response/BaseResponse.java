/*
 * Carries one page of items of type T, together with a last-page flag, a total count and ck, each
 * reached through a plain getter and setter. Subclasses fix the item type and may add fields.
 */
package com.alreza.response;

import com.alreza.basics.a.BaseModel;

import java.util.List;

/**
 * 描    述：分页列表数据的基类
 */
public class BaseResponse<T> extends BaseModel {

    private List<T> list;

    /**
     * true when this page is the last one.
     */
    private boolean lastPage;

    private int total;

    private String ck;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getCk() {
        return ck;
    }

    public void setCk(String ck) {
        this.ck = ck;
    }
}
