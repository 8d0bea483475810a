// Plain stand-in for the host push SDK: delivers stand-in messages to registered receivers on the main thread.
package com.mob.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    /**
     * A random id made once per process and returned at once; the real MobPush gets its
     * registration id from its servers.
     */
    private static final String REGISTRATION_ID = "standin-" + UUID.randomUUID();
    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();

    public static void getRegistrationId(MobPushCallback<String> callback) {
        callback.onCallback(REGISTRATION_ID);
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        receivers.remove(receiver);
    }

    public static void notificationClickAck(Intent intent) {
    }

    public static String getAlias() {
        return "";
    }

    public static boolean isPushStopped() {
        return false;
    }

    public static void deliverCustomMessage(Context context, String content) {
        MobPushCustomMessage message = new MobPushCustomMessage(content);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (MobPushReceiver receiver : receivers) receiver.onCustomMessageReceive(context, message);
        });
    }
}
