/*
 * Shows a splash ad in a caller-supplied ImageView. Callers build it with create, set the image
 * view, pick the splash type, optionally set a callback, and then call show. show checks those
 * fields, binds a tap handler to the image view and sends the request with the shared splashConfig
 * parameter. On a response, adListener loads response.format into the image through Glide, shows
 * the requester's view and forwards the response to the callback. Taps reach the requester's view
 * click as the recorded down and up points.
 */
package com.daldevel.f4c.view.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.base.Preconditions;
import com.daldevel.universe.adsdk.ActionParam;
import com.daldevel.universe.adsdk.AdRequester;
import com.daldevel.universe.adsdk.AdResponse;

public class SplashAdWrapper {
    /**
     * Passes each single tap to the callback together with the down and up points.
     * bindTouchCallback's touch listener writes those points before handing the event to the
     * detector.
     */
    private static class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final TouchCallback callback;

        public TouchGestureListener(TouchCallback callback) {
            this.callback = callback;
        }

        /**
         * These are written from outside on ACTION_DOWN and ACTION_UP, and stay null until the
         * first such event.
         */
        PointF downPoint;
        PointF upPoint;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            callback.onTap(downPoint, upPoint);
            return true;
        }
    }

    /**
     * Shared by all instances, and passed as the only parameter of every request that show sends.
     */
    public static ActionParam splashConfig = new ActionParam() {
        @Override
        public String getKey() {
            return "ad_pos";
        }

        @Override
        public String getValue() {
            return "dysplash";
        }
    };
    /**
     * Used both as the placeholder and as the error image for the ad picture.
     */
    private int placeholderRes;
    private Context context;
    private ImageView imageView;
    /**
     * Must be set through useSplashType before show, or show's null check throws.
     */
    private AdRequester.AdType adType;
    /**
     * When this is non-null, show builds the AdRequester with this activity instead of with the
     * no-argument constructor.
     */
    private Activity activity;
    /**
     * When this is null, show installs a default tap handler that forwards taps to the requester's
     * view.
     */
    private TouchCallback touchCallback;
    /**
     * Replaced on every show call. The response listener and the default tap handler read this
     * field when an event happens, so they always use the latest requester.
     */
    private AdRequester adManager;

    /**
     * The same resource serves as placeholder and as error image, so a failed load leaves the
     * placeholder on screen.
     */
    private void loadImage(Context context, int defaultRes, String url, ImageView target) {
        RequestOptions options = new RequestOptions();
        options.placeholder(defaultRes).error(defaultRes);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(target);
    }

    /**
     * Optional caller handler. It receives each response or error only after the wrapper's own
     * handling is done.
     */
    private AdRequester.ResponseHandler callback;
    private AdRequester.ResponseHandler adListener = new AdRequester.ResponseHandler() {
        @Override
        public void onResponse(AdResponse response) {
            // response.format is used as the image URL, loaded with placeholderRes as both
            // placeholder and error image.
            loadImage(context, placeholderRes, response.format, imageView);
            // Glide loads in the background, so this view can be shown before the image has
            // arrived.
            adManager.getView().show();
            if (callback != null)
                callback.onResponse(response);
        }

        @Override
        public void onError(String msg) {
            Log.e("OMBNativeWrapper", "MainActivity.on ad error:" + msg);
            if (callback != null)
                callback.onError(msg);
        }
    };

    /**
     * Private, so instances come only from create.
     */
    private SplashAdWrapper(Context context) {
        this.context = context;
    }

    public static SplashAdWrapper create(Context context) {
        return new SplashAdWrapper(context);
    }

    public SplashAdWrapper setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    /**
     * Private, so the only type callers can choose is SPLASH, through useSplashType.
     */
    private SplashAdWrapper setAdType(AdRequester.AdType type) {
        this.adType = type;
        return this;
    }

    public SplashAdWrapper useSplashType() {
        return setAdType(AdRequester.AdType.SPLASH);
    }

    public SplashAdWrapper setCallback(AdRequester.ResponseHandler callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The requester is created before the checks run. A missing imageView, adType or context
     * throws a NullPointerException before any touch listener is bound or any request is sent.
     */
    public void show() {
        adManager = new AdRequester();
        if (activity != null) {
            adManager = new AdRequester(activity);
        }
        Preconditions.checkNotNull(imageView);
        Preconditions.checkNotNull(adType);
        Preconditions.checkNotNull(context);
        if (touchCallback == null) {
            // setup click
            bindTouchCallback(imageView, new TouchCallback() {
                @Override
                public void onTap(PointF down, PointF up) {
                    // Guards against taps that come before the requester has a view, for example
                    // before any response has arrived.
                    if (adManager.getView() != null) {
                        adManager.getView().click(down, up);
                    }
                }
            });
        } else {
            bindTouchCallback(imageView, touchCallback);
        }
        adManager.sendRequest(splashConfig, adListener);
    }

    /**
     * Package-private callback that receives the recorded down and up points of one single tap.
     */
    interface TouchCallback {
        void onTap(PointF down, PointF up);
    }

    /**
     * Replaces any touch listener already on the view. The new listener consumes every event by
     * returning true, so the view's own click handling is bypassed.
     */
    public void bindTouchCallback(View view, TouchCallback callback) {
        final TouchGestureListener gestureListener = new TouchGestureListener(callback);
        final GestureDetector detector = new GestureDetector(view.getContext(), gestureListener);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View source, MotionEvent event) {
                // Only down and up are recorded; move and cancel events go to the detector without
                // updating the points.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        gestureListener.downPoint = new PointF(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        gestureListener.upPoint = new PointF(event.getX(), event.getY());
                        break;
                }
                // The points are recorded before the detector runs. That way onSingleTapUp, which
                // fires during this call on ACTION_UP, sees the upPoint from the same gesture.
                detector.onTouchEvent(event);
                return true;
            }
        });
    }
}
