/*
 * Installed as the global EasyHttp handler: a non-2xx HTTP status fails first, then the body is
 * parsed by Gson into the callback's type. Only HttpData results have their code checked against
 * 200, so other result types pass unchecked. Any failure that is not already an HttpException is
 * wrapped with its message and cause.
 */
package com.example.alexl.dvceicd.http.model

import com.hjq.gson.factory.GsonFactory
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestHandler
import com.hjq.http.exception.HttpException
import com.hjq.http.exception.ResultException
import okhttp3.Response
import java.lang.reflect.Type

/**
 *    desc   : 请求处理：JSON 转成回调的类型，返回码不是 200 时以返回码为消息抛出 ResultException
 */
class RequestHandler : IRequestHandler {

    override fun requestSucceed(api: IRequestApi, response: Response, type: Type): Any? {
        if (!response.isSuccessful) throw HttpException("HTTP " + response.code)
        val text = response.body?.string() ?: ""
        val result: Any? = GsonFactory.getSingletonGson().fromJson(text, type)
        if (result is HttpData<*> && result.code != 200) {
            throw ResultException(result.code.toString(), result)
        }
        return result
    }

    override fun requestFail(api: IRequestApi, e: Exception): Exception {
        return if (e is HttpException) e else HttpException(e.message, e)
    }
}
