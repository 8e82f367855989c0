/*
 * Sends a statistics report at most once per calendar day, with up to three attempts in a row.
 * reportUv compares today's day of month with the day of the time saved in SharePrefs and clears
 * the saved keys on a new day; otherwise it skips the report when the saved flag is set. A
 * successful reply stores the flag and the time. An error or unsuccessful reply raises retryCount
 * and calls reportUv again. No request goes out without a device ID.
 */
package com.daldevel.f4c.processor.stats;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.util.MultipartUtil;
import com.daldevel.f4c.processor.util.SharePrefs;

import java.util.Calendar;
import java.util.Date;

public class PvManager {
    private static final String UV_TIME_KEY = "uv_report_time";
    private static final String UV_REPORTED_KEY = "uv_reported";
    private static volatile PvManager instance = null;

    private String deviceId;
    private int retryCount = 0;
    private int reportCount = 0;

    public void reportUv(Context context) {
        // With no saved time the default is now, so the days match and the saved flag, which
        // defaults to false, decides.
        long lastReportTime = (long) SharePrefs.get(context, UV_TIME_KEY, System.currentTimeMillis());
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        now.setTime(new Date(lastReportTime));
        int lastDay = now.get(Calendar.DAY_OF_MONTH);
        boolean reported;
        // Only the day of month is compared, e.g. a time saved on the 5th checked on the 6th
        // clears both keys and allows a new report.
        if (lastDay != currentDay) {
            SharePrefs.remove(context, UV_TIME_KEY);
            SharePrefs.remove(context, UV_REPORTED_KEY);
            reported = false;
        } else {
            reported = (boolean) SharePrefs.get(context, UV_REPORTED_KEY, false);
        }
        // Attempts run while retryCount is 0, 1 or 2; the count only returns to 0 after a
        // successful reply.
        if (!reported && retryCount < 3) {
            sendUvRequest(context, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleResponse((BaseResp) data);
                }

                public void handleResponse(BaseResp data) {
                    if (data.isSuccess()) {
                        retryCount = 0;
                        SharePrefs.put(context, UV_REPORTED_KEY, true);
                        SharePrefs.put(context, UV_TIME_KEY, System.currentTimeMillis());
                        Log.e("PvManager", "PvManager.postUv: 上报uv成功" + data.isSuccess());
                    } else {
                        retryCount++;
                        reportUv(context);
                    }
                }

                @Override
                public void onError(String error) {
                    retryCount++;
                    reportUv(context);
                    Log.e("PvManager", "PvManager.postUv: 上报uv失败");
                }
            });
        }
    }

    private void sendUvRequest(Context context, ApiCallback<BaseResp> callback) {

        // Without a device ID no request is made and the callback never fires, so retryCount stays
        // unchanged.
        if (!TextUtils.isEmpty(getDeviceId(context))) {
                ApiClient.getInstance().reportStatistics(2, "", callback);
        } else {
            Log.e("PvManager", "PvManager.postUv: not permission");
        }
    }

    /**
     * 需要READ_PHONE_STATE权限 Return the unique device ID. for example,the IMEI for GSM and the MEID
     * or ESN for CDMA phones. Returns an empty string if the permission is missing.
     */
    @SuppressLint("MissingPermission")
    private String getDeviceId(Context context) {
        // A non-empty ID stays cached in the field. When the permission is missing the ID is set
        // to an empty string, isEmpty is still true next time, and the permission is checked
        // again.
        if (TextUtils.isEmpty(deviceId)) {
            if (MultipartUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } else {
                deviceId = "";
                Log.e("PvManager", "PvManager.getDevice: 缺失权限");
            }
        }
        return deviceId;
    }

    public static PvManager getInstance() {
        // Double-checked locking: the volatile field makes a finished instance visible to other
        // threads, and the second null check inside the lock stops two threads from each creating
        // one.
        if (instance == null) {
            synchronized (PvManager.class) {
                if (instance == null) {
                    instance = new PvManager();
                }
            }
        }
        return instance;
    }
}
