/*
 * Shows a form for releasing a wish with a video name, an optional description and a coin reward,
 * and reports user actions upward through notifyInteraction codes. The wish button sends code 33
 * with the three input fields, and the file-rules link sends code 34. Through ReleaseWishView the
 * screen can then be asked to show one of two centered TDialog dialogs at 80% of screen width. One
 * is a file-rules warning that only dismisses. The other is a release-success dialog whose buttons
 * dismiss, finish the screen or send code 35 with the released wish.
 */
package com.daldevel.f4c.view.releasewish;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

public class ReleaseActivity extends BaseActivity implements ReleaseWishView {
    private int defaultCoin = 5;
    private EditText videoNameInput;
    private EditText videoDescriptionInput;
    private EditText videoCoinInput;

    private TextView wishButton;
    private TextView fileButton;

    private TextView dialogBottomButton;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The base setup runs first and then the layout is set; every findViewById below needs
        // that layout already inflated, so this order must stay.
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_release_wish);
        videoNameInput = findViewById(R.id.et_video_name);
        videoDescriptionInput = findViewById(R.id.et_video_descripe);
        videoCoinInput = findViewById(R.id.et_video_coin);
        wishButton = findViewById(R.id.tv_wish_click);
        fileButton = findViewById(R.id.tv_file_click);
        // Kept final and local because only its own click listener needs it, to hide itself.
        final TextView addButton = findViewById(R.id.tv_add);

        // Underlined text gives the add view and the file-rules view a link look.
        SpanTextBuilder.create("添加描述").underline().into(addButton);
        SpanTextBuilder.create("文件传输规范说明").underline().into(fileButton);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the description field and hides the add link itself, so the link works
                // once and cannot be used to hide the field again.
                videoDescriptionInput.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }
        });

        wishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the live Editable objects, not copied strings, and the description is
                // sent even when its field was never revealed.
                notifyInteraction(33,
                        videoNameInput.getText(),
                        videoDescriptionInput.getText(),
                        videoCoinInput.getText());
            }
        });

        fileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyInteraction(34);
            }
        });


        videoCoinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // drop a leading zero from the coin amount
                if (editable.toString().length() > 1) {
                    if (text.startsWith("0")) {
                        // Editing the Editable here calls this watcher again, so "007" loses one
                        // zero per pass, becoming "07" and then "7"; a lone "0" is kept because
                        // the length check needs more than one character.
                        editable.replace(0, 1, "");
                    }
                }
            }
        });
    }

    @Override
    public void showWarningDialog() {
        // Builds a fresh dialog on each call, attached through the activity's support fragment
        // manager.
        TDialog.TDialogBuilder builder = new TDialog.TDialogBuilder(getSupportFragmentManager());
        builder.setLayoutRes(R.layout.dialog_warning)
                .setScreenWidthAspect(ReleaseActivity.this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // Fills the message and button text from string resources each time the
                        // dialog binds its view.
                        viewHolder.setText(R.id.tv_content,getResources().getString(R.string.file_tips));
                        viewHolder.setText(R.id.tv_bottom,getResources().getString(R.string.sure));
                    }
                }).addOnClickListener(new int[]{R.id.tv_bottom, R.id.img_close})
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder holder, View view, TDialog dialog) {
                        // The close icon and the bottom button both only dismiss; neither finishes
                        // the screen nor sends a code.
                        if (view.getId() == R.id.img_close) {
                            dialog.dismiss();
                        } else if (view.getId() == R.id.tv_bottom) {
                            dialog.dismiss();
                        }
                    }
                }).create().show();
    }

    public void clearContent() {

    }

    @Override
    public void showReleaseWishDialog(final String wish, final String coin, final String recUrl, final int wishId) {
        // Each call builds a new success dialog; wish, coin, recUrl and wishId are final so the
        // bind and click listeners can read them later.
        TDialog.TDialogBuilder builder = new TDialog.TDialogBuilder(getSupportFragmentManager());
        builder.setLayoutRes(R.layout.dialog_release_success)
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_content,getActivity().getResources().getString(R.string.relase_dialog));
                       viewHolder.setText(R.id.tv_release, "心愿：" + wish);

                        TextView textview = viewHolder.getView(R.id.tv_match);

                        SpanTextBuilder.create("可能与心愿匹配的TA").underline().into(textview);

                        // An empty coin hides the reward line entirely; otherwise the line is
                        // explicitly made visible before it is filled.
                        if (StringUtils.isEmpty(coin)) {
                            viewHolder.setVisibility(R.id.tv_coin, View.GONE);
                        } else {
                            viewHolder.setVisibility(R.id.tv_coin, View.VISIBLE);

                            TextView coinTextView = viewHolder.getView(R.id.tv_coin);

                            // Builds the reward line from three pieces: the label, the coin and
                            // the unit. The red colour and 1.5 relative size calls come right
                            // after the coin piece, so for coin "20" the line reads the label,
                            // then 20, then D币.
                            SpanTextBuilder.create("").setText("悬赏：")
                                    .setText(coin).setForegroundColor(getResources().
                                    getColor(R.color.red0)).setRelativeSize(1.5f)
                                    .setText("D币").into(coinTextView);

                        }

                        dialogBottomButton = viewHolder.getView(R.id.tv_bottom);

                    }
                }).addOnClickListener(R.id.tv_bottom, R.id.img_close, R.id.tv_match).setOnViewClickListener(new DialogClickListener() {
            @Override
            public void onViewClick(BindViewHolder holder, View view, TDialog dialog) {
                // Close only dismisses. The bottom button also finishes this screen. The match
                // link sends code 35 before dismissing: recUrl, wish, coin as an int, an empty
                // string and wishId.
                if (view.getId() == R.id.img_close) {
                    dialog.dismiss();
                } else if (view.getId() == R.id.tv_bottom) {
                    dialog.dismiss();
                    // Finishing after the dismiss closes the release screen as well as the dialog.
                    finish();
                } else if (view.getId() == R.id.tv_match) {
                    // With coin "20" the third value sent is the int 20; when
                    // StringUtils.isEmpty(coin) holds it is 0 instead.
                    notifyInteraction(35, recUrl, wish, StringUtils.isEmpty(coin) ? 0 : Integer.valueOf(coin), "", wishId);
                    dialog.dismiss();
                }
            }
        }).create().show();
    }
}
