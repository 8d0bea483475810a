/*
 * Holds one process-wide HiveMQ MQTT 5 async client for the logged-in user and republishes its
 * messages as app events. init decodes the JWT subject and derives the client ID, user name,
 * uppercased hashed password and per-user topic names, then builds and starts the client; setup
 * errors are caught and logged. The class listens to its own connection events. Each connect,
 * including automatic reconnects, subscribes four topics whose callbacks parse JSON payloads into
 * model objects posted on LiveEventBus.
 */
package com.example.alexl.dvceicd.mqtt;

import android.util.Log;

import com.auth0.android.jwt.JWT;
import com.example.alexl.dvceicd.MqttReg;
import com.example.alexl.dvceicd.model.MqttPerm;
import com.example.alexl.dvceicd.model.MqttStatus;
import com.example.alexl.dvceicd.model.MqttWarn;
import com.example.alexl.dvceicd.util.SHAUtil;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedListener;
import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient;
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client;
import com.hjq.gson.factory.GsonFactory;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class HiveMQ implements MqttClientConnectedListener, MqttClientDisconnectedListener {
    private static final String TAG = "HiveMQ";
    private static HiveMQ instance;


    private Mqtt5AsyncClient client;
    private static final String BROKER_URL = "mqtt.broker.example";
    private static final String USER_PREFIX = "user_";
    private static final MqttQos QOS0 = MqttQos.AT_MOST_ONCE;
    private String clientId;
    private String userName;
    private String password;

    private String userId;
    private String jwtData;


    private String TOPIC_DEVICESTATUS;
    private String TOPIC_RESOURCE;
    private String TOPIC_PERMISSION;
    private String TOPIC_BIND;
    private String TOPIC_WARN;


    /**
     * Lazily creates the shared instance, with a second check inside the lock so concurrent first
     * calls build only one object; later calls return it without locking.
     */
    public static HiveMQ getInstance() {
        if (instance == null) {
            synchronized (HiveMQ.class) {
                if (instance == null) {
                    instance = new HiveMQ();
                }
            }
        }
        return instance;
    }

    /**
     * False until connectAndSubscribe has built a client; afterwards it reflects the client's live
     * state, which changes as automatic reconnect runs.
     */
    public boolean isConnected() {
        if (client == null) {
            return false;
        }
        return client.getState().isConnected();
    }

    /**
     * A token that fails JWT decoding or has no subject ends in the catch and leaves the client
     * untouched. For subject 42, the client ID and user name become user_42, with topics such as
     * message/status/user_42.
     */
    public void init(String token) {
        try {
            JWT jwt = new JWT(token);
            String subject = jwt.getSubject();
            Objects.requireNonNull(subject);
            this.jwtData = subject;
            this.userId = jwtData;
            this.clientId = USER_PREFIX + this.jwtData;
            this.userName = USER_PREFIX + this.jwtData;
            this.password = SHAUtil.shaEncrypt(this.jwtData).toUpperCase();

            this.TOPIC_DEVICESTATUS = "message/status/" + this.clientId;
            this.TOPIC_RESOURCE = "message/reg/" + this.clientId;
            this.TOPIC_BIND = "message/bind/" + this.clientId;
            this.TOPIC_PERMISSION = "message/permission/" + this.clientId;
            this.TOPIC_WARN = "message/warn/" + this.clientId;

            connectAndSubscribe();
        } catch (Exception e) {
            Log.e(TAG, "MQTT初始化失败: " + e.getMessage());
        }
    }

    /**
     * Depends on the fields set by init: if it is called first, the null password makes the
     * builder step throw, which is caught and printed. Each call builds a new client and replaces
     * the field.
     */
    public void connectAndSubscribe() {
        try {
            this.client = Mqtt5Client.builder()
                    .identifier(this.clientId)
                    .serverHost(BROKER_URL)
                    .serverPort(1883) // 设置端口
                    .addConnectedListener(this)
                    .addDisconnectedListener(this)
                    .simpleAuth()
                    .password(this.password.getBytes())
                    .username(this.userName)
                    .applySimpleAuth().automaticReconnect()
                    .initialDelay(1, TimeUnit.SECONDS)  // 初始重连间隔
                    .maxDelay(30, TimeUnit.SECONDS)     // 最大重连间隔
                    .applyAutomaticReconnect()   // 应用自动重连配置
                    .buildAsync();

            // connect returns without waiting; the outcome arrives through onConnected or
            // onDisconnected. Automatic reconnect waits 1 second before its first attempt and at
            // most 30 seconds between later ones.
            client.connect();

        } catch (Exception e) {
            System.err.println("HiveMQFailed to connect or subscribe: " + e.getMessage());
        }
    }

    @Override
    public void onConnected(MqttClientConnectedContext context) {
        Log.i(TAG, "MQTT连接成功");
        // Subscribing on each connected event means the subscriptions are sent again after every
        // automatic reconnect.
        this.subscribeToTopic();
    }


    /**
     * Requires a built client, so it must run after connectAndSubscribe. Subscriptions are sent
     * without awaiting the broker's acknowledgement, so a failed subscribe is not reported. Each
     * callback decodes the payload bytes with the platform default charset, parses JSON with the
     * shared Gson and posts the result under its model class.
     */
    public void subscribeToTopic() {
        // 订阅设备状态消息
        client.subscribeWith()
                .topicFilter(this.TOPIC_DEVICESTATUS)
                .qos(MqttQos.AT_LEAST_ONCE)
                .callback(publish -> {
                    String message = new String(publish.getPayloadAsBytes());
                    MqttStatus msg = GsonFactory.getSingletonGson().fromJson(message, MqttStatus.class);
                    LiveEventBus.get(MqttStatus.class).post(msg);
                })
                .send();

        // 订阅注册消息
        client.subscribeWith()
                .topicFilter(this.TOPIC_RESOURCE)
                .qos(MqttQos.AT_LEAST_ONCE)
                .callback(publish -> {
                    String message = new String(publish.getPayloadAsBytes());
                    MqttReg msg = GsonFactory.getSingletonGson().fromJson(message, MqttReg.class);
                    LiveEventBus.get(MqttReg.class).post(msg);
                })
                .send();

        // 订阅权限消息
        client.subscribeWith()
                .topicFilter(this.TOPIC_PERMISSION)
                .qos(MqttQos.AT_LEAST_ONCE)
                .callback(publish -> {
                    String message = new String(publish.getPayloadAsBytes());
                    MqttPerm msg = GsonFactory.getSingletonGson().fromJson(message, MqttPerm.class);
                    LiveEventBus.get(MqttPerm.class).post(msg);
                })
                .send();

        // 订阅警告消息
        client.subscribeWith()
                .topicFilter(this.TOPIC_WARN)
                .qos(MqttQos.AT_LEAST_ONCE)
                .callback(publish -> {
                    String message = new String(publish.getPayloadAsBytes());
                    MqttWarn msg = GsonFactory.getSingletonGson().fromJson(message, MqttWarn.class);
                    LiveEventBus.get(MqttWarn.class).post(msg);
                })
                .send();
    }

    @Override
    public void onDisconnected(MqttClientDisconnectedContext context) {
        // Called for failed connect attempts and for lost connections alike; reconnecting is left
        // to the client's automatic reconnect.
        Log.i(TAG, "MQTT连接失败");
    }

}
