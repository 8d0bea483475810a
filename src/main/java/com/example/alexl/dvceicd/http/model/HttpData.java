/*
 * Response envelope filled by Gson: an integer result code and a typed data payload.
 */
package com.example.alexl.dvceicd.http.model;

/**
 *    desc   : 统一接口数据结构
 */
public class HttpData<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
