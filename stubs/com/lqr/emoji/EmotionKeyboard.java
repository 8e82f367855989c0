/*
 * Stand-in for LQREmoji's keyboard switcher (not served by any registry): the emotion buttons
 * swap between the soft keyboard and the emotion panel, holding the content's height while they
 * swap.
 */
package com.lqr.emoji;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EmotionKeyboard {

    public interface OnEmotionButtonOnClickListener {
        /** Returns true when the click is handled and the panel must not switch. */
        boolean onEmotionButtonOnClickListener(View view);
    }

    private final InputMethodManager inputManager;
    private View contentView;
    private EditText editText;
    private View emotionLayout;
    private OnEmotionButtonOnClickListener buttonListener;
    private int contentHeight;

    private EmotionKeyboard(Activity activity) {
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard bindToContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    public EmotionKeyboard setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View... buttons) {
        for (View button : buttons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener != null && buttonListener.onEmotionButtonOnClickListener(v)) {
                        return;
                    }
                    lockContentHeight();
                    if (emotionLayout.isShown()) {
                        emotionLayout.setVisibility(View.GONE);
                        showSoftInput();
                    } else {
                        // The panel keeps whatever height its layout gives it; LQREmoji's keyboard
                        // sets the panel to the measured soft-keyboard height before showing it,
                        // so the two swap without the content jumping.
                        hideSoftInput();
                        emotionLayout.setVisibility(View.VISIBLE);
                    }
                    unlockContentHeightDelayed();
                }
            });
        }
        return this;
    }

    public void setOnEmotionButtonOnClickListener(OnEmotionButtonOnClickListener listener) {
        this.buttonListener = listener;
    }

    /** Hides the emotion panel if it shows; returns whether it did. */
    public boolean interceptBackPress() {
        if (emotionLayout != null && emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void showSoftInput() {
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(editText, 0);
            }
        });
    }

    public void hideSoftInput() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void lockContentHeight() {
        if (contentView != null && contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentHeight = params.height;
            params.height = contentView.getHeight();
            params.weight = 0;
        }
    }

    private void unlockContentHeightDelayed() {
        if (contentView != null && contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                    params.height = contentHeight;
                    params.weight = 1;
                    contentView.requestLayout();
                }
            }, 200);
        }
    }
}
