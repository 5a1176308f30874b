package com.game.sdk.ui.weight.webview.javascript

import android.webkit.JavascriptInterface
import com.game.sdk.ui.weight.webview.BaseWebView
import com.game.sdk.util.LogUtil
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * The one object the page sees (`window._dsbridge`). The page's bridge script sends every call
 * through [call]: `"<namespace>.<method>"` and `{"data": <argument>}`; the call goes to the
 * JSInterface registered on the BaseWebView under that namespace, to its public
 * `@JavascriptInterface` method of that name that takes the argument (as is or as a string) or
 * nothing. The answer is `{"code": 0, "data": <return value>}`, or `{"code": -1}` when there is no
 * such object or method or the call fails.
 */
class ProxyJSInterface(private val webView: BaseWebView) {

    @JavascriptInterface
    fun call(methodName: String, argStr: String?): String {
        val ret = JSONObject()
        ret.put("code", -1)

        val fullName = methodName.trim()
        val pos = fullName.lastIndexOf('.')
        val nameSpace = if (pos == -1) "" else fullName.substring(0, pos)
        val name = fullName.substring(pos + 1)

        val jsInterface = webView.getJsInterface(nameSpace)
        if (jsInterface == null) {
            LogUtil.getInstance(TAG).e("no js interface for namespace \"$nameSpace\" ($fullName)")
            return ret.toString()
        }

        val arg: Any? = try {
            val args = JSONObject(if (argStr.isNullOrEmpty()) "{}" else argStr)
            args.opt("data").takeIf { it != JSONObject.NULL }
        } catch (e: Exception) {
            LogUtil.getInstance(TAG).e("the argument of \"$fullName\" must be a JSON object: $argStr")
            return ret.toString()
        }

        val method = findMethod(jsInterface.javaClass, name)
        if (method == null) {
            LogUtil.getInstance(TAG).e("no @JavascriptInterface method \"$fullName\"")
            return ret.toString()
        }

        try {
            val data = when {
                method.parameterTypes.isEmpty() -> method.invoke(jsInterface)
                method.parameterTypes[0] == String::class.java -> method.invoke(jsInterface, arg?.toString())
                else -> method.invoke(jsInterface, arg)
            }
            ret.put("code", 0)
            ret.put("data", data)
        } catch (e: Exception) {
            LogUtil.getInstance(TAG).e("call \"$fullName\" failed: " + (e.cause ?: e))
            e.printStackTrace()
        }
        return ret.toString()
    }

    private fun findMethod(cls: Class<*>, name: String): Method? {
        val forms = arrayOf(arrayOf<Class<*>>(Any::class.java), arrayOf<Class<*>>(String::class.java), arrayOf())
        for (parameterTypes in forms) {
            val method = try {
                cls.getMethod(name, *parameterTypes)
            } catch (e: NoSuchMethodException) {
                null
            }
            if (method != null && method.isAnnotationPresent(JavascriptInterface::class.java)) {
                return method
            }
        }
        return null
    }

    companion object {
        private const val TAG = "---ProxyJSInterface---"
    }
}
