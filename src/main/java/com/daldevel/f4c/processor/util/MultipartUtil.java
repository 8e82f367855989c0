/*
 * Builds multipart form bodies for uploads and offers two device helpers. createMultipartBody
 * serializes the params object to JSON with Gson, adds it as the "params" part, then appends each
 * image path as a file part. hasPermission backs getDeviceId.
 */
package com.daldevel.f4c.processor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.List;

public class MultipartUtil {

    /**
     * 把参数对象转为json，与图片文件一起组成表单请求体
     *
     * @param params
     * @param imageList 文件
     */
    public static RequestBody createMultipartBody(Object params, List<String> imageList) {
        //创建数据
        return toMultipartBuilder(params, "image/png", imageList).build();
    }

    /**
     * @param mediaType 文件描述的请求类型
     */
    private static MultipartBody.Builder toMultipartBuilder(Object params, String mediaType, List<String> imageList) {

        //参数转为json
        String json = new Gson().toJson(params);

        //创建Builder
        return buildMultipart(json, mediaType, imageList);
    }

    /**
     * json参数转为MultipartBody
     */
    private static MultipartBody.Builder buildMultipart(String params, String mediaType, List<String> imageList) {

        //创建Builder
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        builder.addFormDataPart("params", params).build();
        // Parts are named by list position ("image0", "image1" and so on), and every file is
        // declared image/png whatever its real type. An empty list yields only the params part.
        for (int i = 0; i < imageList.size(); i++) {
            File file = new File(imageList.get(i));

            //是在请求体构建时，需声明这是文件的请求体
            RequestBody fileBody = RequestBody.create(MediaType.parse(mediaType), file);
            // file.getName() supplies the upload filename, so only the last path segment is sent.
            builder.addFormDataPart("image" + i, file.getName(), fileBody);
        }

        return builder;
    }

    //工具

    /**
     * 判断权限是否可用
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取设备标识
     *
     * @param context 需要权限：android.permission.READ_PHONE_STATE
     */
    public static String getDeviceId(Context context) {
        // Returns null without touching the telephony service when READ_PHONE_STATE is not
        // granted.
        return hasPermission(context, "android.permission.READ_PHONE_STATE")
                ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() : null;
    }
}
