/*
 * Collects a report text and one to selectMax images, then sends them with action 30293 along with
 * the helpId taken from the intent. Two lists are kept in step. selectedMedia holds the picked
 * images. mediaList holds the same images in the same order, plus one blank LocalMedia at the end
 * while fewer than selectMax are picked, which the grid draws as the add tile. Picking goes
 * through the PictureSelector gallery, whose result in onActivityResult rebuilds both lists, and
 * deleting a tile removes the same index from both. setAdapter builds the grid adapter on its
 * first call and only swaps data on later ones.
 */
package com.daldevel.f4c.view.complain;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements ReportView {

    /**
     * The upper bound on picked images, used both as the picker's limit and to decide whether the
     * add tile is shown.
     */
    public static final int selectMax = 9;

    private EditText contentEdit;

    private Button reportButton;

    private CustomRecyclerView recyclerView;

    /**
     * Taken from the "helpId" intent extra, 0 when the extra is absent, and sent unchanged with
     * the report.
     */
    private int helpId;

    private AdapterForRecyclerView<LocalMedia> adapter;

    /**
     * The images the user picked; also the picker's starting selection and the list shown in
     * preview.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<LocalMedia>();

    /**
     * The grid's data: selectedMedia in the same order, followed by a blank add tile unless
     * selectMax images are picked.
     */
    private List<LocalMedia> mediaList = new ArrayList<LocalMedia>();


    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_report);
        contentEdit = findViewById(R.id.et_content);
        recyclerView = findViewById(R.id.recycler_view);
        reportButton = findViewById(R.id.bt_report);
        TextView title = findViewById(R.id.tv_title);
        title.setText("资源投诉");
        View imgBack = findViewById(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        helpId = getIntent().getIntExtra("helpId", 0);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The checks run in order, so empty text is reported before a missing image and
                // only one toast shows per tap.
                if (StringUtils.isEmpty(contentEdit.getText().toString())) {
                    UiUtil.showToast("请输入投诉内容");
                }
                else if (selectedMedia.size() == 0) {
                    UiUtil.showToast("请选择图片");
                }
                else {
                    // Passes the selectedMedia list itself, together with the text and helpId.
                    notifyInteraction(30293, contentEdit.getText().toString(),
                        selectedMedia, helpId);
                }
            }
        });
        // The grid starts with only the blank tile, so position 0 equals selectedMedia.size() of 0
        // and shows the add icon.
        mediaList.add(new LocalMedia());
        setAdapter(mediaList);
    }

    public void setAdapter(final List<LocalMedia> mediaList) {
        // Both callers pass the mediaList field, so the adapter and the field share one list.
        if (adapter == null) {
            Log.e("karma", "setAdapter: 执行" + mediaList);
            adapter = new AdapterForRecyclerView<LocalMedia>(this, mediaList, R.layout.item_report) {
                @Override public void convert(ViewHolderForRecyclerView helper, final LocalMedia item, final int position) {
                    Log.e("karma", "convert:是否展示 " + isAddButtonPosition(position) + " " + position
                        + " " + selectedMedia);
                    // The tile counts as the add button only at the position after the picked
                    // images. With 3 images, mediaList has 4 entries and position 3 shows the add
                    // icon; with selectMax images there is no tile.
                    if (isAddButtonPosition(position)) {
                        helper.setImageResource(R.id.fiv, R.drawable.bg_tianjia_img55);
                        helper.setVisibility(R.id.ll_del, View.INVISIBLE);
                    }
                    else {
                        helper.setVisibility(R.id.ll_del, View.VISIBLE);
                        ImageUtils.loadImage(ReportActivity.this, R.drawable.img_error, item.getPath(),
                            helper.getView(R.id.fiv));
                    }

                    helper.getView(R.id.fiv).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Positions below selectedMedia.size() are images and open the
                            // full-screen preview at that same index in selectedMedia; the add
                            // position opens the gallery.
                            if (isAddButtonPosition(position)) {
                                // The gallery is seeded with selectedMedia and allows up to
                                // selectMax in total, so its result is treated as the whole new
                                // selection, which is why onActivityResult clears both lists
                                // before filling them.
                                PictureSelector.create(ReportActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)
                                    .maxSelectNum(selectMax)
                                    .minSelectNum(1)
                                    .imageSpanCount(4)
                                    .selectionMode(2)
                                    .previewImage(true)
                                    .isCamera(true)
                                    .isZoomAnim(true)
                                    .enableCrop(false)
                                    .compress(true)
                                    .synOrAsy(true)
                                    .glideOverride(160, 160)
                                    .hideBottomControls(false)
                                    .isGif(false)
                                    .selectionMedia(selectedMedia)
                                    .minimumCompressSize(100)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                            }
                            else {
                                PictureSelector.create(ReportActivity.this)
                                    .themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(position, selectedMedia);
                            }
                        }
                    });
                    helper.getView(R.id.ll_del).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Removes the same index from both lists to keep them aligned, and
                            // brings the add tile back when selectMax images had left none.
                            mediaList.remove(position);
                            selectedMedia.remove(position);
                            if (mediaList.size() == selectedMedia.size()) {
                                mediaList.add(new LocalMedia());
                            }
                            // Refreshes the grid so each remaining tile is bound again with its
                            // new position.
                            notifyDataChanged();
                        }
                    });
                }
            };

            recyclerView.setAdapter(adapter);
        }
        else {
            // Later calls hand the list to the existing adapter and refresh it.
            adapter.setData(mediaList);
            adapter.notifyDataChanged();
        }
    }

    /**
     * Returns true when position equals the number of picked images, the add tile's place.
     */
    private boolean isAddButtonPosition(int position) {
        return position == selectedMedia.size();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels and other request codes leave both lists as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Both lists are rebuilt from scratch from the returned selection.
                    mediaList.clear();
                    selectedMedia.clear();
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia localMedia : localMediaList) {
                        selectedMedia.add(localMedia);
                        mediaList.add(localMedia);
                    }
                    // For example, 9 returned images reach selectMax, so no tile is added; 4
                    // images give mediaList 5 entries, with the tile at index 4.
                    if (selectedMedia.size() < selectMax) {
                        mediaList.add(new LocalMedia());
                    }
                    setAdapter(mediaList);
                    break;
            }
        }
    }
}
