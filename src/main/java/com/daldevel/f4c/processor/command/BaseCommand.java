/*
 * A Command that chooses its own thread and replies through the Responder it is given.
 */
package com.daldevel.f4c.processor.command;

public abstract class BaseCommand implements Command {
    /**
     * 由命令自行决定运行线程，通过Responder响应结果
     */
    public abstract void executeWith(Responder responder, Object ... args);
}
