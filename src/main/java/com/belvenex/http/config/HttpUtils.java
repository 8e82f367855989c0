/*
 * Subclass of RequestData with a private constructor, so nothing outside this class can create
 * one.
 */
package com.belvenex.http.config;

public class HttpUtils extends RequestData{

    private HttpUtils(){
        super();
    }

}
