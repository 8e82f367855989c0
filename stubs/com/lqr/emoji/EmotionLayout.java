/*
 * Stand-in for LQREmoji's emotion panel (not served by any registry): a grid of Unicode emoji and
 * a delete key; a tap types into the attached EditText and tells the selection listener. The
 * bottom bar holds the optional add and setting buttons.
 */
package com.lqr.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmotionLayout extends LinearLayout {

    /** The key that the real panel sends for its delete button. */
    public static final String DELETE_KEY = "/DEL";
    /**
     * Only these Unicode emoji are offered and there is no sticker page, so onStickerSelected is
     * never called here; LQREmoji draws its own emoji images, keyed by text codes, and has sticker
     * tabs that report through onStickerSelected.
     */
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E",
            "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE37", "\uD83E\uDD14",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764\uFE0F", "\uD83C\uDF39",
            "\uD83C\uDF89", "\uD83C\uDF81", "\uD83C\uDFAC"};

    private final TextView addButton;
    private final TextView settingButton;
    private EditText editText;
    private IEmotionSelectedListener selectedListener;
    private IEmotionExtClickListener extClickListener;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(7);
        for (String emoji : EMOJI) {
            grid.addView(key(context, emoji, emoji));
        }
        grid.addView(key(context, "\u232B", DELETE_KEY));
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        addButton = barButton(context, "+");
        settingButton = barButton(context, "\u2699");
        bar.addView(addButton);
        bar.addView(settingButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extClickListener != null) {
                    extClickListener.onEmotionAddClick(v);
                }
            }
        });
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extClickListener != null) {
                    extClickListener.onEmotionSettingClick(v);
                }
            }
        });
    }

    private TextView key(Context context, String label, final String key) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(key);
            }
        });
        return view;
    }

    private TextView barButton(Context context, String label) {
        TextView view = key(context, label, null);
        view.setOnClickListener(null);
        view.setVisibility(GONE);
        return view;
    }

    private void onKey(String key) {
        if (editText != null) {
            if (DELETE_KEY.equals(key)) {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                Editable text = editText.getText();
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), start);
                text.replace(start, end, key);
            }
        }
        if (selectedListener != null) {
            selectedListener.onEmojiSelected(key);
        }
    }

    public void attachEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEmotionSelectedListener(IEmotionSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setEmotionExtClickListener(IEmotionExtClickListener listener) {
        this.extClickListener = listener;
    }

    public void setEmotionAddVisiable(boolean visible) {
        addButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEmotionSettingVisiable(boolean visible) {
        settingButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
