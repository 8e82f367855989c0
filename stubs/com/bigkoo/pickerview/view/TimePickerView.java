/*
 * Stand-in for Android-PickerView's time picker (not served by any registry): the app's custom
 * layout above a platform date picker, shown as a dialog (centred, or at the bottom when not built
 * as a dialog).
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final OnTimeSelectListener timeSelectListener;
    private final Dialog dialog;
    private final DatePicker datePicker;
    private View clickView;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date,
                          Calendar startDate, Calendar endDate, int layoutRes,
                          CustomListener customListener, boolean isDialog) {
        this.timeSelectListener = listener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, content, false);
            content.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        }
        // A platform DatePicker takes the place of the library's wheels, so no hour, minute or
        // second can be picked, whatever setType asked for.
        datePicker = new DatePicker(new ContextThemeWrapper(context,
                android.R.style.Theme_Holo_Light));
        if (startDate != null) {
            datePicker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
        Calendar initial = date != null ? date : Calendar.getInstance();
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH));
        content.addView(datePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows the picker; v is handed back with the chosen date. */
    public void show(View v) {
        clickView = v;
        dialog.show();
    }

    /** Hands the date on the picker to the selection listener. */
    public void returnData() {
        Calendar chosen = Calendar.getInstance();
        // clear() zeroes the time of day, so the listener always gets midnight of the chosen date,
        // where the library's time wheels would supply the time.
        chosen.clear();
        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(chosen.getTime(), clickView);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
