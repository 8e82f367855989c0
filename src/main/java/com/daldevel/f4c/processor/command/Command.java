package com.daldevel.f4c.processor.command;

/**
 * 命令接口
 */
public interface Command {
    /**
     * 执行命令
     */
    Object execute(Object... args) throws Exception;

}
