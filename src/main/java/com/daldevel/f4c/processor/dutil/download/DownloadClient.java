package com.daldevel.f4c.processor.dutil.download;

import android.content.Context;

import b.aa;
import b.ac;
import b.e;
import b.f;
import b.x;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import stkj.com.myok.OkClient;
import stkj.com.myok.OkRequest;

public class DownloadClient {
    private x.a_2 client;

    private DownloadClient() {
        client = new x.a_2()
                .a(10L, TimeUnit.SECONDS)
                .c(10L, TimeUnit.SECONDS)
                .b(10L, TimeUnit.SECONDS);
    }

    public static DownloadClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * start download of the given byte range
     */
    public e download(String url,
                      long start,
                      long end,
                      f callback) {
        aa.a_2 builder = new aa.a_2();
        builder.a(url);
        builder.a("Range", "bytes=" + start + "-" + end);

        aa request = builder.b();

        e call = client.c().a(request);
        call.a(callback);
        return call;
    }

    /**
     * get response if supports resume transfer
     */
    public ac getResponse(Context context, String url) throws IOException {
        return OkRequest.create()
                .client(OkClient.get(context))
                .header("Range", "bytes=0-")
                .url(url)
                .build()
                .execute();
    }

    /**
     * get response if has if range header
     *
     * @param ifRange two situation
     *                1、etags
     *                2、last modified
     */
    public ac getResponseIfRange(Context context, String url, String ifRange) throws IOException {
        return ((OkRequest) OkRequest.create()
                .client(OkClient.get(context))
                .header("Range", "bytes=0-")
                .header("If-Range", ifRange)
                .url(url)
                .build())
                .execute();
    }

    private static class InstanceHolder {
        private static final DownloadClient instance = new DownloadClient();
    }

}
