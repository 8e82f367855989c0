/*
 * Hands out a new DownloadTaskBuilder tied to the given context on each call, keeping no state
 * between calls.
 */
package com.daldevel.f4c.processor.dutil;

import android.content.Context;

import com.daldevel.f4c.processor.dutil.task.DownloadTaskBuilder;

/**
 * 建造者模式
 * 创建者、建造者、产品
 */
public class DownloadTaskBuilderFactory {

    public static DownloadTaskBuilder createBuilder(Context context) {
        return new DownloadTaskBuilder(context);
    }
}
