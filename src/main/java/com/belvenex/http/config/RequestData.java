/*
 * Base holder for a request body in one of several forms: form values, multi-part entries, text
 * with a media type, or a stream. Subclasses in this package initialize the form they use, and the
 * getters are package-private.
 */
package com.belvenex.http.config;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Description: 请求数据
 */
public class RequestData {
    //表单数据
    protected Map<String, Object> values;
    //mime多文件上传
    protected List<Map<String, Object>> entries;
    //普通字符串上传
    protected String text;
    protected String mediaType;
    //流方式上传
    protected InputStream stream;

    /*构建对象*/
    RequestData(){

    }

    List<Map<String, Object>> getEntries() {
        return entries;
    }

    String getText() {
        return text;
    }

    String getMediaType() {
        return mediaType;
    }

    InputStream getStream() {
        return stream;
    }

    Map<String, Object> getValues(){
        return values;
    }
}
