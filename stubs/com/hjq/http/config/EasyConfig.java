// Small replacement for the EasyHttp library: only the members this app calls.
package com.hjq.http.config;

import okhttp3.OkHttpClient;

public final class EasyConfig {
    private static EasyConfig instance;
    private final OkHttpClient client;
    private String server;
    private IRequestHandler handler;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        return instance;
    }

    public EasyConfig setServer(String server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Unlike the library, into checks nothing, so an unset server or handler only shows up when a
     * request runs.
     */
    public void into() {
        instance = this;
    }

    public String getServer() {
        return server;
    }

    public IRequestHandler getHandler() {
        return handler;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
