/*
 * A request-data subclass whose payload fields all stay null.
 */
package com.belvenex.http.config;

/**
 * Description: 空请求
 */
public class EmptyRequestData extends RequestData {

    private EmptyRequestData() {
        super();
    }
}
