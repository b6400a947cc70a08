/*
 * Generic envelope that every response bean in these files extends. The xUtils annotation routes
 * parsing to JsonResponseParser, and each subclass fixes T to the shape of its data payload.
 */
package com.branezo.net;

import org.xutils.http.annotation.HttpResponse;

/**
 * Common response envelope: code (200 = OK), message and data.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BaseBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
