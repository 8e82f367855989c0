/*
 * Sends one synchronous GET to the task exec endpoint with a cookie jar from CookieHolder,
 * URL-encoding the single argument as the uid query value. It returns -99 with an empty message
 * and does not read the response body.
 */
package com.daldevel.f4c.processor.coin;

import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.command.BizResponses;
import com.daldevel.f4c.processor.command.Command;
import com.daldevel.f4c.processor.util.ParamUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TaskExecAction implements Command {
    @Override
    public Object execute(Object... args) throws IOException {
        BizResponses.validateArgs(1, args);
        final String url = ParamUtil.getParam(0, args);

        stkj.com.myok.OkRequest.create()
                .cookieJar(CookieHolder.getCookieJar())
                .url(ApiClient.url("http://203.0.113.10/fs4/api/task/exec/1?uid="+encodeQueryValue(url)))
                .build().execute();

        return BizResponses.codeMessage(-99, "");
    }

    /**
     * A null value becomes an empty string; Java always supports UTF-8, so the exception branch
     * cannot be reached in practice.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
