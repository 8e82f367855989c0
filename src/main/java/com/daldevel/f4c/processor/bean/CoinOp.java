/*
 * Public-field holder without accessors; callers read and write status, total and message
 * directly.
 */
package com.daldevel.f4c.processor.bean;

/**
 * A coin operation's reply: status, the new total and a message.
 */
public class CoinOp {
    public int status;
    public long total;
    public String message;
}
