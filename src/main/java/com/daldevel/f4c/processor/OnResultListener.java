package com.daldevel.f4c.processor;

/**
 * Receives the result of a command: its code and the value it produced.
 */
public interface OnResultListener {
    void onResult(int commandCode, Object o);
}
