// Stand-in for OkGo 3's com.lzy.okgo.exception.HttpException: an HTTP status the request treats as failed.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public HttpException(String message) {
        super(message);
        this.code = -1;
    }

    public int code() {
        return code;
    }
}
