/*
 * TDialogBuilder writes straight into the private fields of one TDialog instance, and create
 * returns that same instance. The fields are then read across the fragment lifecycle.
 * onCreateDialog applies the title and outside-touch settings; onCreateView inflates layoutRes,
 * runs the bind listener and wires the click ids; onStart sizes and places the window. show adds
 * the fragment through the manager given to the builder.
 */
package com.daldevel.f4c.view.widget.tdialog;

import android.content.Context;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

/**
 * A DialogFragment built from a layout: the builder sets the layout, size, gravity, the binder of
 * its views and the ids whose clicks go to the click listener.
 */
public class TDialog extends DialogFragment {

    /**
     * Set by the builder's constructor and needed by show.
     */
    private FragmentManager fragmentManager;
    private int layoutRes;
    /**
     * Window width in pixels, or a LayoutParams constant such as WRAP_CONTENT; applied in onStart.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.CENTER;
    /**
     * How much the content behind the window is dimmed, from 0 for none to 1 for full.
     */
    private float dimAmount = 0.5f;
    /**
     * Whether a touch outside the window cancels the dialog. The builder sets it together with
     * back-key cancel.
     */
    private boolean cancelableOutside = true;
    /**
     * Ids whose views get the shared click handler. It is empty by default, so no view is wired.
     */
    private int[] clickIds = new int[0];
    private BindViewListener bindViewListener;
    private DialogClickListener clickListener;
    /**
     * Created in onCreateView and passed to both the bind and click listeners, so they share one
     * view cache.
     */
    private BindViewHolder viewHolder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to come before the dialog's content view is set. DialogFragment
        // sets the content later, after onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the dialog itself.
        View view = inflater.inflate(layoutRes, container, false);
        viewHolder = new BindViewHolder(view);
        if (bindViewListener != null) {
            // Runs before the click wiring, while the view is not yet shown.
            bindViewListener.bindView(viewHolder);
        }
        for (int id : clickIds) {
            View clickView = view.findViewById(id);
            // An id that is missing from the layout is skipped silently.
            if (clickView != null) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so a listener set after show still
                        // receives clicks.
                        if (clickListener != null) {
                            clickListener.onViewClick(viewHolder, v, TDialog.this);
                        }
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        // Runs after super.onStart on every start of the fragment, once the dialog has its window.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // A transparent window background lets the inflated layout's own background show
            // through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = gravity;
            params.dimAmount = dimAmount;
            // setAttributes pushes the edited attributes to the window.
            window.setAttributes(params);
        }
    }

    public TDialog show() {
        // commitAllowingStateLoss lets show run after the host has saved its state, and the
        // transaction is carried out later, not within show. Every instance uses the same tag.
        fragmentManager.beginTransaction().add(this, "TDialog").commitAllowingStateLoss();
        return this;
    }

    public void dismissDialog() {
        // Dismisses without throwing, even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    public static class TDialogBuilder {
        /**
         * The builder fills this one instance. create returns it rather than a copy, so calling
         * create twice gives the same dialog.
         */
        private final TDialog dialog = new TDialog();

        public TDialogBuilder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public TDialogBuilder setLayoutRes(int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        /** Width as a share of the screen's width. */
        public TDialogBuilder setScreenWidthAspect(Context activity, float aspect) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // For example, a 1080 px wide screen with aspect 0.8 gives 864; the cast truncates any
            // fraction.
            dialog.width = (int) (metrics.widthPixels * aspect);
            return this;
        }

        /**
         * Height in pixels, or a LayoutParams constant such as MATCH_PARENT.
         */
        public TDialogBuilder setHeight(int height) {
            dialog.height = height;
            return this;
        }

        public TDialogBuilder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public TDialogBuilder setDimAmount(float dimAmount) {
            dialog.dimAmount = dimAmount;
            return this;
        }

        public TDialogBuilder setCancelable(boolean cancelable) {
            // Sets both outside-touch cancel and back-key cancel, so here one cannot be set
            // without the other.
            dialog.cancelableOutside = cancelable;
            dialog.setCancelable(cancelable);
            return this;
        }

        public TDialogBuilder setOnBindViewListener(BindViewListener listener) {
            dialog.bindViewListener = listener;
            return this;
        }

        public TDialogBuilder addOnClickListener(int... ids) {
            // Keeps the varargs array itself and replaces any earlier ids, so a second call does
            // not add to the first.
            dialog.clickIds = ids;
            return this;
        }

        public TDialogBuilder setOnViewClickListener(DialogClickListener listener) {
            dialog.clickListener = listener;
            return this;
        }

        public TDialog create() {
            return dialog;
        }
    }
}
