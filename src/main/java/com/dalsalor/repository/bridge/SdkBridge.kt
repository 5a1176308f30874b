/*
 * Process-wide event bus. Each emitted Event, with an optional callback, goes to the registered
 * observers in registration order. The latest non-null, non-Unit answer is returned, unless an
 * interceptor stops dispatch early. The bridge also records SDK name/version pairs and holds one
 * replaceable network delegate, which Toolkits uses for requests.
 */
package com.dalsalor.repository.bridge

import com.dalsalor.repository.bridge.delegate.NetworkDelegate

import java.util.concurrent.CopyOnWriteArrayList

class SdkBridge private constructor(){

    private object Holder{
        /**
         * Created on the first getInstance call, because the JVM initializes this holder object
         * lazily and only once.
         */
        val instance = SdkBridge()
    }

    companion object {
        fun getInstance() = Holder.instance
    }

    interface Callback{
        fun onResult(result : Any?)
    }

    interface Observer{
        fun onEvent(event: Event, callback: Callback?) : Any?
    }

    interface EventKey

    data class Event(
        val eventKey : String,
        val data : Any? = null
    )

    data class SdkVersion(
        val name : String,
        val version : String
    )

    val observers : List<Observer>
        get() = _observers
    /**
     * Copy-on-write lets observers register or unregister during dispatch without
     * ConcurrentModificationException, while the running loop keeps iterating its snapshot.
     */
    private val _observers : CopyOnWriteArrayList<Observer> = CopyOnWriteArrayList()

    val sdkVersions : Set<SdkVersion>
        get() = _sdkVersions
    private val _sdkVersions : MutableSet<SdkVersion> = HashSet()

    val networkDelegate
    get() = _networkDelegate
    private var _networkDelegate : NetworkDelegate? = null

    fun registerSdk(sdkVersion: SdkVersion){
        _sdkVersions.add(sdkVersion)
    }

    fun registerObserver(vararg observer: Observer){
        _observers.addAll(observer)
    }

    fun registerNetworkDelegate(delegate: NetworkDelegate){
        _networkDelegate = delegate
    }

    fun unregisterObserver(observer: Observer){
        _observers.remove(observer)
    }

    fun emitEvent(event: String, data: Any? = null, callback: Callback? = null, filter: ((Any?) -> Boolean)? = null) : Any?{
        // Skipped because LogManager.log itself emits log.d, which would otherwise recurse without
        // end.
        if (event != "com.dalsalor.repository.bridge.log.d"){
            LogManager.log("emitEvent eventKey->$event value->$data")
        }
        return emitEvent(
            Event(event, data),
            callback,
            filter
        )
    }

    fun emitEvent(event: Event, callback: Callback? = null, interceptor : ((Any?) -> Boolean)? = null) : Any?{
        var result : Any? = null
        for (item in _observers) {
            val answer = item.onEvent(event, callback)
            // null and Unit answers keep the previous result
            if (answer != null && answer != Unit){
                result = answer
            }
            // The interceptor sees the accumulated result. For answers "a", null, "b", an
            // interceptor matching "a" stops after the first observer and returns "a", while with
            // no interceptor the result is "b".
            if (interceptor?.invoke(result) == true){
                break
            }
        }
        return result
    }

}
