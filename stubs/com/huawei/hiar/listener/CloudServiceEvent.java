/*
 * Stand-in for AR Engine's CloudServiceEvent (com.huawei.hiar, Huawei's AR SDK, not on Maven Central):
 * a state of the cloud service, sent to the session's CloudServiceListeners.
 */
package com.huawei.hiar.listener;

import com.huawei.hiar.common.CloudServiceState;

import java.util.EventObject;

public class CloudServiceEvent extends EventObject {
    private final CloudServiceState mState;

    public CloudServiceEvent(Object source, CloudServiceState state) {
        super(source);
        mState = state;
    }

    public CloudServiceState getCloudServiceState() {
        return mState;
    }
}
