// Small replacement for the EasyHttp library: only the members this app calls.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {
    default void onStart(Call call) {}

    void onSucceed(T result);

    default void onFail(Exception e) {}

    default void onEnd(Call call) {}
}
