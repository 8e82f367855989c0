/*
 * Factory and argument checks for BizResponse values passed to a Responder. responseOf and
 * simpleResponse wrap any code and value, and codeMessage pairs a code with a text. AJAX_RESPONSE
 * and EMPTY_RESPONSE are fixed singletons with codes -1001 and -1002 and a null value. The checks
 * throw IllegalArgumentException. Inside a command run on the router's synchronous or AsyncTask
 * path, that becomes a -91 response.
 */
package com.daldevel.f4c.processor.command;

import com.daldevel.f4c.processor.util.ParamUtil;

public class BizResponses {
    private static class ValueResponse<T> implements BizResponse<T> {
        private final int code;

        private final T value;

        public ValueResponse(int code, T value) {
            this.code = code;
            this.value = value;
        }

        @Override
        public T getValue() {
            return value;
        }

        @Override
        public int getCode() {
            return code;
        }
    }


    private static class AjaxResponse implements BizResponse {
        @Override
        public Object getValue() {
            return nullValue();
        }

        @Override
        public int getCode() {
            return -1001;
        }

        public Void nullValue() {
            return null;
        }

        @Override
        public String toString() {
            return "Ajax BizResponse, responding code=" + getCode();
        }
    }

    public static final BizResponse AJAX_RESPONSE = new AjaxResponse();

    /**
     * The class is private, so EMPTY_RESPONSE is its only instance; the router recognises empty
     * answers by identity with it.
     */
    private static class EmptyResponse implements BizResponse {
        @Override
        public Object getValue() {
            return nullValue();
        }

        @Override
        public int getCode() {
            return -1002;
        }

        public Void nullValue() {
            return null;
        }

        @Override
        public String toString() {
            return "Empty BizResponse, responding code=" + getCode();
        }
    }

    /**
     * 空应答，进行应答忽略，即对action不作处理；
     */
    public static final BizResponse EMPTY_RESPONSE = new EmptyResponse();



    /**
     * 一般性命令响应。
     */
    public static <T> BizResponse<T> responseOf(final int code, final T e) {
        return new ValueResponse<T>(code, e);
    }

    /**
     * ParamUtil.isEmpty decides what counts as empty. When it reports empty, the call throws
     * before any count check.
     */
    public static void checkNotEmpty(Object ... params) {
        // 1. validate params
        if (ParamUtil.isEmpty(params)) {
            throw new IllegalArgumentException("params为空");
        }
    }

    public static void validateArgs(int size, Object ... params) {
        checkNotEmpty(params);

        // Runs after checkNotEmpty, so an array that ParamUtil treats as empty fails with the
        // emptiness message, never the length one.
        checkArgCount(size, params);
    }

    public static void checkArgCount(int size, Object ... params) {
        // 2. check size
        final int total = params.length;
        // The length must match exactly. For example, checkArgCount(2, a, b, c) fails with target
        // 2 and result 3.
        if (total != size) {
            throw new IllegalArgumentException("params的长度不对等。目标size为：" + size + " 结果为：" + total);
        }
    }

    /**
     * 简单响应，封装code和value后返回。
     */
    public static BizResponse simpleResponse(int code, Object body) {
        return new SimpleResponse(code, body);
    }

    public static CodeMessage codeMessage(int code, String msg) {
        return new CodeMessage(code, msg);
    }

    /**
     * Holds a code and value like responseOf's result. The private constructor makes
     * simpleResponse the only way to create one.
     */
    public static class SimpleResponse implements BizResponse<Object> {
        private final int code;
        private final Object value;

        private SimpleResponse(int code, Object value) {
            this.code = code;
            this.value = value;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public Object getValue() {
            return value;
        }
    }

    public static class CodeMessage implements BizResponse {
        private final int code;
        private final String message;

        @Override
        public int getCode() {
            return code;
        }

        /**
         * The message also serves as the value, so a responder reading getValue gets the text.
         */
        @Override
        public Object getValue() {
            return getMessage();
        }

        private CodeMessage(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "CodeMessage{" +
                    "code=" + code +
                    ", msg='" + message + '\'' +
                    '}';
        }
    }
}
