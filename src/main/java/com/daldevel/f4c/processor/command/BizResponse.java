package com.daldevel.f4c.processor.command;

/**
 * 响应结构。
 */
public interface BizResponse<T> {
    /**
     * 响应码
     */
    int getCode();

    /**
     * 响应具体值
     */
    T getValue();
}
