/*
 * Holds the three top-level parts of an API reply as plain fields, with one getter and one setter
 * each; data stays a raw string, and nothing in this class decodes it.
 */
package com.alreza.basics.b;

import com.alreza.basics.a.BaseModel;

/**
 * 描    述：接口返回的外层数据 {error, message, data}，error 为 0 表示成功，data 为 JSON 字符串
 */
public class HttpResponse extends BaseModel {

    private int error;

    private String message;

    private String data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
