/*
 * Receives each command's code and result, on whichever thread the command's path delivers it.
 */
package com.daldevel.f4c.processor.command;

/**
 * 业务响应器。
 */
public interface Responder {
    void respond(int code, Object value);
}
