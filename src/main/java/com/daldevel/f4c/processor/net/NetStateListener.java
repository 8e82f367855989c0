/*
 * Callback pair that NetStateChangeReceiver calls on every connectivity broadcast.
 */
package com.daldevel.f4c.processor.net;

/**
 * Told when the device loses its network or changes to another kind of network.
 */
public interface NetStateListener {
    void onNetworkUnavailable();

    void onNetworkChanged(int networkType);
}
