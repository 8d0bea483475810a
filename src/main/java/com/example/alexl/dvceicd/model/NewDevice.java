/*
 * Generic envelope whose private Action and Content fields Gson fills by their capitalised names.
 */
package com.example.alexl.dvceicd.model;

/**
 *    desc   : 二维码内容 {"Action": ..., "Content": ...}
 */
public class NewDevice<T> {

    private String Action;
    private T Content;

    public String getAction() {
        return Action;
    }

    public T getContent() {
        return Content;
    }
}
