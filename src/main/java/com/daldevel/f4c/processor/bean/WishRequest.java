package com.daldevel.f4c.processor.bean;

/**
 * Result type of WishRequestParser, which yields none yet.
 */
public class WishRequest {
}
