/*
 * Hands out a fresh parser for a bean class by comparing the class token against six known types.
 * Any other class, including a subclass of one of them, yields null, so callers must check the
 * result.
 */
package com.daldevel.f4c.processor.parser;

import com.daldevel.f4c.processor.bean.CoinOp;
import com.daldevel.f4c.processor.bean.Message;
import com.daldevel.f4c.processor.bean.WishImpl;
import com.daldevel.f4c.processor.bean.WishRequest;
import com.daldevel.f4c.processor.bean.WishResponse;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;

public class ParserFactory {
    /**
     * The concrete parsers implement the raw JsonParser type, so each needs an unchecked cast to
     * the requested JsonParser<T>.
     */
    @SuppressWarnings("unchecked")
    public static <T> JsonParser<T> create(Class<T> clz) {
        if (clz == WishRequest.class) {
            return (JsonParser<T>) new WishRequestParser();
        } else if (clz == WishResponse.class) {
            return (JsonParser<T>) new WishResponseParser();
        } else if (clz == WishImpl.class) {
            return (JsonParser<T>) new WishImplParser();
        } else if (clz == Message.class) {
            return (JsonParser<T>) new MessageParser();
        } else if (clz == CoinOp.class) {
            return (JsonParser<T>) new CoinOpParser();
        } else if (clz == BaseResp.class) {
            return (JsonParser<T>) new BaseRespParser();
        }
        return null;
    }
}
