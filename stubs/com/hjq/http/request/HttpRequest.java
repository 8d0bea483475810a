// Small replacement for the EasyHttp library: only the members this app calls.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpRequest {
    private final LifecycleOwner owner;
    private final String method;
    private IRequestApi api;

    public HttpRequest(LifecycleOwner owner, String method) {
        this.owner = owner;
        this.method = method;
    }

    public HttpRequest api(IRequestApi api) {
        this.api = api;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> callback) {
        OnHttpListener<Object> listener = (OnHttpListener<Object>) callback;
        EasyConfig config = EasyConfig.getInstance();
        Gson gson = GsonFactory.getSingletonGson();
        String url = config.getServer() + api.getApi();
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            // Parameters come from Gson's tree of the API object, so only primitive fields reach
            // the query, null fields are dropped, and EasyHttp's HttpRename and HttpIgnore
            // annotations have no effect.
            for (Map.Entry<String, JsonElement> e : gson.toJsonTree(api).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) urlBuilder.addQueryParameter(e.getKey(), e.getValue().getAsString());
            }
            builder.url(urlBuilder.build());
        } else {
            // The body is always JSON here, whereas EasyHttp sends form fields unless the API asks
            // for JSON.
            builder.url(url).method(method, RequestBody.create(gson.toJson(api), MediaType.get("application/json; charset=utf-8")));
        }
        Type type = resultType(listener.getClass());
        Call call = config.getClient().newCall(builder.build());
        onMain(() -> listener.onStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call c, @NonNull IOException e) {
                finish(listener, call, null, config.getHandler().requestFail(api, e));
            }

            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) {
                Object result = null;
                Exception error = null;
                try (Response r = response) {
                    result = config.getHandler().requestSucceed(api, r, type);
                } catch (Exception e) {
                    error = config.getHandler().requestFail(api, e);
                }
                finish(listener, call, result, error);
            }
        });
    }

    private void finish(OnHttpListener<Object> listener, Call call, Object result, Exception error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The call is not cancelled when the owner is destroyed, unlike in EasyHttp; only the
            // callbacks, onEnd included, are dropped.
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
            if (error == null) listener.onSucceed(result);
            else listener.onFail(error);
            listener.onEnd(call);
        });
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> onMain(r));
        }
    }

    private static Type resultType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            List<Type> types = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            types.add(c.getGenericSuperclass());
            for (Type t : types) {
                if (t instanceof ParameterizedType) {
                    ParameterizedType p = (ParameterizedType) t;
                    Type arg = p.getActualTypeArguments()[0];
                    if ((p.getRawType() == HttpCallback.class || p.getRawType() == OnHttpListener.class)
                            && !(arg instanceof TypeVariable)) return arg;
                }
            }
        }
        return Object.class;
    }
}
