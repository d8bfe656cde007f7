/*
 * Passes messages between components, keyed by a string type, and keeps the last message of each
 * type. postMessage records the message before delivering it, and registerListener can replay that
 * record at once. A listener that throws is ignored, so the other listeners still get the message.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

public object MessageHub {

    /**
     * Copy-on-write lists let postMessage iterate without the lock while register and unregister
     * change them.
     */
    private val listenersMap: ConcurrentHashMap<String, CopyOnWriteArrayList<(Any) -> Unit>> = ConcurrentHashMap()

    private val cachedEventMap: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    public fun postMessage(messageType: String, message: Any = Unit) {
        cachedEventMap[messageType] = message
        listenersMap[messageType]?.forEach {
            runCatching {
                it.invoke(message)
            }
        }
    }

    @Synchronized
    public fun registerListener(
        messageType: String,
        sticky: Boolean = true,
        listener: (Any) -> Unit
    ) {
        val listeners = listenersMap[messageType]
        if (listeners?.contains(listener) == true) {
            return
        }
        if (listeners == null) {
            listenersMap[messageType] = CopyOnWriteArrayList()
        }
        listenersMap[messageType]?.add(listener)
        if (sticky) {
            cachedEventMap[messageType]?.let {
                runCatching {
                    listener.invoke(it)
                }
            }
        }
    }

    @Synchronized
    public fun unregisterListener(
        messageType: String,
        listener: (Any) -> Unit
    ) {
        val listeners = listenersMap[messageType]
        if (listeners?.contains(listener) == true) {
            listeners.remove(listener)
        }
        // An emptied type is dropped from this map, but its cached last message stays, so later
        // sticky registrations still replay it.
        if (listeners?.isEmpty() == true) {
            listenersMap.remove(messageType)
        }
    }

}
