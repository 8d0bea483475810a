/*
 * Runs a started Android service that keeps one Paho MQTT connection for the logged-in user and
 * turns incoming messages into app-wide events. Each start command reads the stored token and
 * takes the JWT subject as the user identity. From it, it derives the client ID, user name,
 * password and five per-user topics, releases any earlier client, then connects asynchronously
 * with this object as both message callback and connect listener. Subscribing happens in
 * connectComplete, so it follows every successful connect or automatic reconnect. Arriving
 * messages are parsed from JSON by topic and posted on LiveEventBus under their model class, and
 * onDestroy closes the client.
 */
package com.example.alexl.dvceicd.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.auth0.android.jwt.JWT;
import com.example.alexl.dvceicd.MqttReg;
import com.example.alexl.dvceicd.model.MqttPerm;
import com.example.alexl.dvceicd.model.MqttStatus;
import com.example.alexl.dvceicd.model.MqttWarn;
import com.example.alexl.dvceicd.util.SHAUtil;
import com.example.alexl.dvceicd.util.SPUtils;
import com.hjq.gson.factory.GsonFactory;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class DDKMqttService extends Service implements MqttCallbackExtended, IMqttActionListener {

    private static final String TAG = "DDKMqttService";
    private static final String BROKER_URL = "tcp://mqtt.broker.example:1883";
    private static final int CONNECTION_TIMEOUT = 30;
    private static final int KEEP_ALIVE_INTERVAL = 30;
    private MqttAndroidClient mqttAndroidClient;
    private MqttConnectOptions options;
    /**
     * Set in connectMqtt to "user_" plus the JWT subject; for subject 42 this is "user_42", which
     * also serves as the user name and as the suffix of every topic.
     */
    private String CLIENT_ID;
    private String USER_NAME;
    private String PASSWORD;
    private String TOPIC_DEVICESTATUS;
    private String TOPIC_RESOURCE;
    private String TOPIC_PERMISSION;
    private String TOPIC_BIND;
    private String TOPIC_WARN;

    /**
     * True once disconnectMqtt has released a client, so a second release is skipped; connectMqtt
     * clears it right after creating a new client.
     */
    private boolean isMqttClosed = false;
    private final Map<String, Runnable> topicHandlers = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null; // 不需要绑定服务
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "MQTT 服务启动");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            connectMqtt(); // 初始化并连接 MQTT
        } catch (Exception e) {
            Log.e(TAG, "启动MQTT服务失败", e);
        }
        // After the system kills the service it recreates it and calls onStartCommand again, which
        // rebuilds the connection from the stored token.
        return START_STICKY; // 服务被杀死后自动重启
    }

    private void connectMqtt() throws Exception {
        // A missing or empty token throws below; onStartCommand catches and logs it, and no new
        // client is created.
        String token = SPUtils.getInstance(this).getToken();

        if (token == null || token.isEmpty()) {
            throw new IllegalStateException("Token为空，无法初始化MQTT连接");
        }

        // 解码 JWT 并提取必要信息
        JWT jwt = new JWT(token);
        String jwtData = jwt.getSubject();

        if (jwtData == null || jwtData.isEmpty()) {
            throw new IllegalStateException("JWT数据为空，无法初始化MQTT连接");
        }

        // 设置 MQTT 客户端 ID、用户名和密码
        CLIENT_ID = "user_" + jwtData;
        USER_NAME = "user_" + jwtData;

        // The password is the SHAUtil hash of the subject, uppercased; a null hash stops the
        // connect with a NullPointerException, which onStartCommand logs.
        String hash = SHAUtil.shaEncrypt(jwtData);
        Objects.requireNonNull(hash);
        PASSWORD = hash.toUpperCase();
        // 初始化 MQTT 主题
        initializeTopics();

        // 释放上一次启动留下的客户端
        disconnectMqtt();
        // 创建 MQTT 客户端实例
        mqttAndroidClient = new MqttAndroidClient(this, BROKER_URL, CLIENT_ID);
        // The flag is cleared only after the earlier client was released above, so the next
        // disconnectMqtt call closes this new client. On the first start there is no earlier
        // client, and that release only sets the flag.
        isMqttClosed = false;
        configureConnectionOptions();

        // 设置回调和连接
        mqttAndroidClient.setCallback(this);
        // connect is asynchronous: onSuccess and onFailure report this one attempt, while
        // connectComplete fires for it and for each automatic reconnect.
        mqttAndroidClient.connect(options, null, this);
    }

    private void initializeTopics() {
        TOPIC_DEVICESTATUS = "message/status/" + CLIENT_ID;
        TOPIC_RESOURCE = "message/reg/" + CLIENT_ID;
        TOPIC_BIND = "message/bind/" + CLIENT_ID;
        TOPIC_PERMISSION = "message/permission/" + CLIENT_ID;
        TOPIC_WARN = "message/warn/" + CLIENT_ID;
    }

    private void configureConnectionOptions() {
        options = new MqttConnectOptions();
        options.setUserName(USER_NAME);
        options.setPassword(PASSWORD.toCharArray());
        // Automatic reconnect reuses these options and, on success, calls connectComplete with
        // reconnect set to true, which subscribes again.
        options.setAutomaticReconnect(true); // 启用自动重连
        options.setCleanSession(false); // 保持会话以实现消息的可靠性
        options.setConnectionTimeout(CONNECTION_TIMEOUT); // 设置连接超时时间
        options.setKeepAliveInterval(KEEP_ALIVE_INTERVAL); // 设置保活间隔
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        Log.d(TAG, "连接成功: " + serverURI);
        subscribeToTopics();
    }

    private void subscribeToTopics() {
        try {
            // Subscribes only when the client reports connected; a failure is logged and not
            // retried until the next connectComplete.
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                mqttAndroidClient.subscribe(
                        new String[]{TOPIC_DEVICESTATUS, TOPIC_RESOURCE, TOPIC_BIND, TOPIC_PERMISSION, TOPIC_WARN},
                        new int[]{1, 1, 1, 1, 1} // QoS 1：至少一次
                );
                Log.d(TAG, "订阅成功");
            } else {
                Log.w(TAG, "无法订阅，MQTT客户端未连接");
            }
        } catch (Exception e) {
            Log.e(TAG, "订阅Topic失败", e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.e(TAG, "连接丢失", cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Log.e(TAG, "messageArrived:  收到消息" + topic + message);
        // Topics are matched by exact string against the per-user names. For a match, the payload
        // text from MqttMessage.toString is parsed as JSON into the matching model and posted on
        // the LiveEventBus channel for that class. A bind-topic message matches no branch and is
        // only logged.
        if (topic.equals(TOPIC_RESOURCE)) {
            MqttReg msg = GsonFactory.getSingletonGson().fromJson(message.toString(), MqttReg.class);
            LiveEventBus.get(MqttReg.class).post(msg);
        }
        if (topic.equals(TOPIC_PERMISSION)) {
            MqttPerm msg = GsonFactory.getSingletonGson().fromJson(message.toString(), MqttPerm.class);
            LiveEventBus.get(MqttPerm.class).post(msg);
        }
        if (topic.equals(TOPIC_WARN)) {
            MqttWarn msg = GsonFactory.getSingletonGson().fromJson(message.toString(), MqttWarn.class);
            LiveEventBus.get(MqttWarn.class).post(msg);
        }

        if (topic.equals(TOPIC_DEVICESTATUS)) {
            MqttStatus msg = GsonFactory.getSingletonGson().fromJson(message.toString(), MqttStatus.class);
            LiveEventBus.get(MqttStatus.class).post(msg);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        Log.d(TAG, "消息发送完成");
    }

    // Implementation of IMqttActionListener callbacks
    @Override
    public void onSuccess(IMqttToken mqttToken) {
        Log.d(TAG, "链接成功");
    }

    @Override
    public void onFailure(IMqttToken mqttToken, Throwable exception) {
        Log.e(TAG, "链接失败", exception);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnectMqtt(); // 释放资源
    }

    private void disconnectMqtt() {
        // Calls after a successful release return here, so onDestroy after an earlier release does
        // nothing.
        if (isMqttClosed) {
            Log.d(TAG, "MQTT 客户端已关闭，无需重复操作");
            return;
        }

        try {
            if (mqttAndroidClient != null) {
                Log.d(TAG, "准备断开 MQTT 客户端");

                // 先断开连接
                if (mqttAndroidClient.isConnected()) {
                    mqttAndroidClient.disconnect();
                    Log.d(TAG, "MQTT 客户端已断开连接");
                }

                // 释放资源
                mqttAndroidClient.unregisterResources();
                // unregisterResources detaches the client from the Paho Android service before
                // close releases it; the disconnect above is issued only while still connected.
                mqttAndroidClient.close();
                Log.d(TAG, "MQTT 客户端已关闭");
            }
            // Reached only when no exception occurred, so a failed release leaves the flag false
            // and is tried again on the next call.
            isMqttClosed = true; // 标记客户端已关闭
        } catch (MqttException e) {
            Log.e(TAG, "断开 MQTT 客户端时出现错误", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "断开 MQTT 客户端时句柄无效", e);
        }
    }
}
