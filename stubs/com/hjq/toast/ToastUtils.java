// Small replacement for the Toaster library: only the members this app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;

    private ToastUtils() {}

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        // This always shows a plain short Android Toast, whereas the Toaster library draws its own
        // styled toast view.
        Runnable r = () -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    public static void show(int id) {
        show(application.getText(id));
    }
}
