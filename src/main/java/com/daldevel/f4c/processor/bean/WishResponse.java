package com.daldevel.f4c.processor.bean;

/**
 * Result type of WishResponseParser, which yields none yet.
 */
public class WishResponse {
}
