/*
 * Parses an ad server JSON reply into a flat object of display fields, tracking URL lists and
 * behaviour flags, then maps it onto the SDK's AdResponse. parse reads everything from the object
 * at cnf.dgfly. toAdInfo copies selected fields and replaces null tracker lists with empty ones.
 * toStringList and firstItem turn JSON arrays into string lists, giving null for a missing or
 * empty array.
 */
package com.daldevel.universe.omb.data;

import android.util.Log;

import com.daldevel.universe.adsdk.AdResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RawResponse {
    private static String TAG = "RawResponse";

    public String adType;
    public String title;
    public String iconImage;
    public String desc;
    public int width;
    public int height;
    public long dur;
    public String mainImageUrl;

    public String downloadUrl;
    public String deepLink;

    public String showType;

    public boolean rtp;
    public boolean rtp1;

    public List<String> showReport;
    public List<String> clickReport;
    public List<String> downReport;
    public List<String> downSuccessReport;
    public List<String> installSuccessReport;
    public List<String> activateReport;
    public List<String> outPutReport;

    public int installAction;
    public int confirmDialog;

    /**
     * Boxed, but parse fills both through optBoolean with a default, so after a successful parse
     * neither is null.
     */
    public Boolean isDownloadVisible;
    public Boolean isAllClickable;

    public int closeLayout;

    public int isActive;


    public boolean inBrowser;

    /**
     * Derived in parse from showType rather than read from the JSON.
     */
    public boolean isGdtApp;

    public static RawResponse parse(String content){
        RawResponse result = null;
        try {
            // A missing required key makes parse return null, never a partly filled object.
            result = new RawResponse();
            // Throws when the text is not JSON or either nested object is absent, and the catch
            // below turns that into null.
            JSONObject dgfly = new JSONObject(content).getJSONObject("cnf").getJSONObject("dgfly");
            result.adType = dgfly.getString("adtype");
            result.title = dgfly.optString("name");
            result.iconImage = dgfly.optString("icon_img");
            result.desc = dgfly.optString("desc");
            result.width = dgfly.optInt("w", 0);
            result.height = dgfly.optInt("h", 0);
            result.dur = dgfly.optLong("s_dur");
            // ad_img must be present or parse fails, but an empty array only leaves mainImageUrl
            // null.
            result.mainImageUrl = firstItem(dgfly.getJSONArray("ad_img"));

            result.downloadUrl = dgfly.getString("down_url");
            result.deepLink = dgfly.optString("dplnk");
            result.showType = dgfly.getString("show_type");
            result.rtp = dgfly.optBoolean("rtp");
            result.rtp1 = dgfly.optBoolean("rtp1", false);

            // Six report arrays are required and only o_rpt may be absent; an empty array still
            // yields a null list here, not an empty one.
            result.showReport = toStringList(dgfly.getJSONArray("s_rpt"));
            result.clickReport = toStringList(dgfly.getJSONArray("c_rpt"));

            result.downReport = toStringList(dgfly.getJSONArray("d_rpt"));
            result.downSuccessReport = toStringList(dgfly.getJSONArray("dc_rpt"));

            result.installSuccessReport = toStringList(dgfly.getJSONArray("i_rpt"));
            result.activateReport = toStringList(dgfly.getJSONArray("a_rpt"));
            result.outPutReport = toStringList(dgfly.optJSONArray("o_rpt"));

            // Defaults used when a key is absent: ia 3, ci 0, dlsign true, bb_area false, cl 1,
            // is_act 1.
            result.installAction = dgfly.optInt("ia", 3);
            result.confirmDialog = dgfly.optInt("ci", 0);
            result.isDownloadVisible = dgfly.optBoolean("dlsign", true);
            result.isAllClickable = dgfly.optBoolean("bb_area", false);

            result.closeLayout = dgfly.optInt("cl", 1);
            result.isActive = dgfly.optInt("is_act", 1);
            result.inBrowser = dgfly.optBoolean("in_broser", false);
            // Needs both prefix and suffix, e.g. "gdt_app" gives true, while "gdtweb" or "xapp"
            // gives false.
            if(result.showType != null && result.showType.startsWith("gdt") && result.showType.endsWith("app")){
                result.isGdtApp = true;
            }else{
                result.isGdtApp = false;
            }
        } catch (Throwable e) {
            Log.e(TAG, "data is wrong", e);
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Returns null for null input; every tracker list goes through orEmpty, so the result never
     * holds a null tracker list.
     */
    public static AdResponse toAdInfo(RawResponse rawResponse){
        AdResponse result = null;
        if(rawResponse != null){
            result = new AdResponse();
            result.clickUrl = rawResponse.downloadUrl;
            result.title = rawResponse.title;
            result.imageUrl = rawResponse.mainImageUrl;
            result.format = rawResponse.mainImageUrl;
            result.impressionTrackers = orEmpty(rawResponse.showReport);
            result.clickTrackers = orEmpty(rawResponse.clickReport);
            result.closeTrackers = orEmpty(rawResponse.downReport);
            result.startTrackers = orEmpty(rawResponse.downSuccessReport);
            result.downloadTrackers = orEmpty(rawResponse.activateReport);
            result.installTrackers = orEmpty(rawResponse.installSuccessReport);
            // Only the suffix decides here, so "gdtapp" and "xapp" both open as APP, while a null
            // or any other show type opens as WEB.
            if(rawResponse.showType != null && rawResponse.showType.endsWith("app")){
                result.openMode = AdResponse.OpenMode.APP;
            }else{
                result.openMode = AdResponse.OpenMode.WEB;
            }
        }
        return result;
    }

    private static List<String> orEmpty(List<String> source){
        return source==null ? Collections.<String>emptyList() : source;
    }

    /**
     * Keeps just the first entry; null when the array is null or empty.
     */
    private static String firstItem(JSONArray jsonArray) {
        List<String> inner = toStringList(jsonArray);
        return (inner == null || inner.isEmpty()) ? null : inner.get(0);
    }

    /**
     * Returns null instead of an empty list for a null or zero-length array. Each element is read
     * with optString, so a number or boolean entry becomes its string form.
     */
    private static synchronized List<String> toStringList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        } else {
            List<String> data = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                data.add(jsonArray.optString(i));
            }
            return data;
        }
    }

    @Override
    public String toString() {
        return "RawResponse{" +
                "adType='" + adType + '\'' +
                ", title='" + title + '\'' +
                ", iconImage='" + iconImage + '\'' +
                ", desc='" + desc + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", dur=" + dur +
                ", mainImageUrl='" + mainImageUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", showType='" + showType + '\'' +
                ", rtp=" + rtp +
                ", rtp1=" + rtp1 +
                ", showReport=" + showReport +
                ", clickReport=" + clickReport +
                ", downReport=" + downReport +
                ", downSuccessReport=" + downSuccessReport +
                ", installSuccessReport=" + installSuccessReport +
                ", activateReport=" + activateReport +
                ", outPutReport=" + outPutReport +
                ", installAction=" + installAction +
                ", confirmDialog=" + confirmDialog +
                ", isDownloadVisibility=" + isDownloadVisible +
                ", isAllClickable=" + isAllClickable +
                ", closeLayout=" + closeLayout +
                ", isActive=" + isActive +
                ", inBroswer=" + inBrowser +
                ", isGDTAPP=" + isGdtApp +
                '}';
    }
}
