/*
 * Adds a list-based setUp to the GSY standard player. It reduces the list to the first source's
 * address and delegates to the single-url setUp, returning that call's result.
 */
package com.daldevel.f4c.view.newmessage;

import android.content.Context;
import android.util.AttributeSet;

import com.daldevel.f4c.processor.bean.SwitchVideoModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

/**
 * The player of the play screen: it takes a list of sources, each a name and an address, and
 * plays the first one.
 */
public class SampleVideo extends StandardGSYVideoPlayer {

    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list must not be empty; an empty list throws IndexOutOfBoundsException.
     */
    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, String title) {
        return setUp(url.get(0).getUrl(), cacheWithPlay, title);
    }
}
