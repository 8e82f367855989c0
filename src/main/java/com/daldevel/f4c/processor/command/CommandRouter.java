package com.daldevel.f4c.processor.command;

/**
 * 命令调度接口
 */
public interface CommandRouter {

    /**
     * 发送命令
     */
    void sendCommand(int commandCode, Object ... params);

    /**
     * 设置Responder。
     */
    void setResponder(Responder responder);

}
