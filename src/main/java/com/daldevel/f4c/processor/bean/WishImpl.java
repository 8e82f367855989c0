package com.daldevel.f4c.processor.bean;

/**
 * Result type of WishImplParser, which yields none yet.
 */
public class WishImpl {
}
