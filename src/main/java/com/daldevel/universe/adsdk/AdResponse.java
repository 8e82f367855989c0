/*
 * Holds one parsed ad: tracker URL lists per event, each starting as an empty list, the image and
 * click URLs, format, title and open mode. It also keeps the raw parse it came from, which
 * AdRequester attaches through setRaw after conversion.
 */
package com.daldevel.universe.adsdk;

import java.util.ArrayList;
import java.util.List;

import com.daldevel.universe.omb.data.RawResponse;

public class AdResponse {

    public List<String> impressionTrackers = new ArrayList<>();
    public List<String> clickTrackers = new ArrayList<>();
    public List<String> closeTrackers = new ArrayList<>();
    public List<String> downloadTrackers=new ArrayList<>();
    public List<String> installTrackers=new ArrayList<>();
    public List<String> startTrackers=new ArrayList<>();
    public String imageUrl;
    public String clickUrl;
    public String format;
    public OpenMode openMode;
    public String title;
    private RawResponse raw;

    public RawResponse getRaw() {
        return raw;
    }

    public void setRaw(RawResponse raw) {
        this.raw = raw;
    }

    public enum OpenMode {
        APP, WEB
    }
}
