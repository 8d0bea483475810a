// Small replacement for the EasyHttp library: only the members this app calls.
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
