// Small replacement for the EasyHttp library: only the members this app calls.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.HttpRequest;

/**
 * Each method here returns the same HttpRequest type, told only the method name, whereas EasyHttp
 * returns a separate request class for each method, such as GetRequest or PostRequest.
 */
public final class EasyHttp {

    private EasyHttp() {}

    public static HttpRequest get(LifecycleOwner owner) {
        return new HttpRequest(owner, "GET");
    }

    public static HttpRequest post(LifecycleOwner owner) {
        return new HttpRequest(owner, "POST");
    }

    public static HttpRequest patch(LifecycleOwner owner) {
        return new HttpRequest(owner, "PATCH");
    }

    public static HttpRequest delete(LifecycleOwner owner) {
        return new HttpRequest(owner, "DELETE");
    }
}
