/*
 * DataBean is an empty static nested class, and the outer class declares no fields.
 */
package com.daldevel.f4c.processor.bean;

/**
 * A recommended user as the old recommendation screen's mapper takes it.
 */
public class RcomUserBean {

    public static class DataBean {
    }
}
