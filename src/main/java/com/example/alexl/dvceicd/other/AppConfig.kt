package com.example.alexl.dvceicd.other

/**
 *    desc   : 应用配置获取类
 */
object AppConfig {

    /**
     * 获取服务器接口地址（系统属性 app.hostUrl 可指向其它服务器）
     */
    val hostUrl: String
        get() = System.getProperty("app.hostUrl") ?: "https://www.baidu.com/"

    /**
     * Bugly AppId
     */
    val buglyId: String
        get() = "YOUR_BUGLY_APP_ID"

    /**
     * 获取版本名
     */
    val versionName: String
        get() = "4.1.48"

    /**
     * 获取版本码
     */
    val versionCode: Int
        get() = 233

    /**
     * 获取应用包名
     */
    val packageName: String
        get() = "com.example.alexl.dvceicd"

    /**
     * 获取构建类型
     */
    val buildType: String
        get() = "release"

    /**
     * 是否加入了 Log 日志
     */
    val isLogEnable: Boolean
        get() = false

    /**
     * 是否是 Debug 模式
     */
    val isDebug: Boolean
        get() = false
}
