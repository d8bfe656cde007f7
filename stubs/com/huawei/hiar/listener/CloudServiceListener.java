/*
 * Stand-in for AR Engine's CloudServiceListener (com.huawei.hiar, Huawei's AR SDK, not on Maven Central).
 */
package com.huawei.hiar.listener;

import java.util.EventListener;
import java.util.EventObject;

public interface CloudServiceListener extends EventListener {
    void handleEvent(EventObject event);
}
