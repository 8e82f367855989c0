/*
 * Runs the profile-editing screen. It prefills name, description and avatar from the login stored
 * by LoginManager and offers suggested descriptions through loadData. It lets the user pick a new
 * avatar from the camera or gallery through the same CHOOSE_REQUEST round trip as the registration
 * screen. On submit it checks that the name is not empty, strips spaces, and raises interaction
 * 4660 with the avatar File or null, the name, the description and the isNormal flag.
 * selectedMedia links onActivityResult to the submit listener.
 */
package com.daldevel.f4c.view.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity implements DataListView {
  private CustomRecyclerView recyclerView;
  private AdapterForRecyclerView<String> adapter;
  private ImageView avatarView;
  private EditText nameEditText, descEditText;
  /**
   * This is read once from the "isNorme" extra, defaults to false when absent, and is forwarded
   * unchanged as the last argument of interaction 4660.
   */
  private boolean isNormal;
  private List<LocalMedia> selectedMedia = new ArrayList<>();

  @Override protected void initData(Bundle b) {
    super.initData(b);
    setContentView(R.layout.activity_user_info);
    isNormal = getIntent().getBooleanExtra("isNorme", false);

    nameEditText = findViewById(R.id.user_name);
    descEditText = findViewById(R.id.user_descripe);
    recyclerView = findViewById(R.id.recycler_view);
    avatarView = findViewById(R.id.user_head);

    // With no stored login, the fields stay empty and the avatar view keeps whatever the layout
    // gives it; otherwise getLogin is called a second time to read the bean.
    if (LoginManager.getInstance().getLogin(this) != null) {
      LoginBean bean = LoginManager.getInstance().getLogin(this);
      nameEditText.setText(bean.getData().getUsername());
      descEditText.setText(bean.getData().getDesc());
      ImageUtils.loadImageNoCache(this, R.drawable.ic_me_head, bean.getData().getAvatar(),
          avatarView);
    }
    findViewById(R.id.bt_join).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String name = nameEditText.getText().toString().trim();
        String describe = descEditText.getText().toString().trim();
        // The name is trimmed first, so blank input shows a toast and nothing is sent.
        if (StringUtils.isEmpty(name)) {
          UiUtil.showToast("请输入用户名");
        } else {

          // Every space character is removed, not only the ends: " a b c " trims to "a b c" and
          // becomes "abc". Tabs inside the text remain.
          if(!StringUtils.isEmpty(describe)){
            describe = describe.replace(" ","");
          }
          if (selectedMedia != null && selectedMedia.size() > 0) {
            // In this branch the name also loses its inner spaces, so "a b" becomes "ab". The
            // argument order here is the file first, then name, description and flag.
            notifyInteraction(4660,new File(selectedMedia.get(0).getPath()) , name.replace(" ",""), describe, isNormal);
          } else {

            // Without a picked image, null fills the file slot and the name is sent trimmed but
            // with its inner spaces kept.
            notifyInteraction(4660, null,name, describe, isNormal);
          }
        }
      }
    });

    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showPhotoDialog();
      }
    });
  }

  /**
   * The adapter is built only on the first call, bound to that list; while adapter is set, later
   * calls change nothing here.
   */
  @Override public void loadData(List<String> data) {
    if (adapter == null) {
      adapter = new AdapterForRecyclerView<String>(UserInfoActivity.this, data, R.layout.item_info) {
        @Override public void convert(ViewHolderForRecyclerView holder, final String s, int position) {
          // Items are shown trimmed. A tap copies the trimmed text into the description field,
          // replacing what was typed, and submit later strips its spaces.
          holder.setText(R.id.tv_info, s.trim());
          holder.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(ViewHolder holder, ViewGroup parent, View view, int position) {
              descEditText.setText(s.trim());
            }
          });
        }
      };
      recyclerView.setAdapter(adapter);
    }
  }

  /**
   * This is the same bottom sheet as on the registration screen. Each photo action requests
   * storage permission and launches the picker right after subscribing, without waiting for the
   * answer, then dismisses the sheet.
   */
  public void showPhotoDialog() {
    new TDialog.TDialogBuilder(getSupportFragmentManager()).setLayoutRes(R.layout.dialog_select_photo)
        .setScreenWidthAspect(getActivity(), 1.0F)
        .setGravity(Gravity.BOTTOM)
        .addOnClickListener(R.id.tv_take_photo, R.id.tv_photo, R.id.tv_cancel)
        .setOnViewClickListener(new DialogClickListener() {
          @Override public void onViewClick(BindViewHolder dialogHolder, View clickView,
              TDialog tDialog) {
            int viewId = clickView.getId();
            if (viewId == R.id.tv_take_photo) {
              RxPermissions permissions = new RxPermissions(UserInfoActivity.this);
              permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  .subscribe(new Observer<Boolean>() {
                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onNext(Boolean aBoolean) {
                      handlePermission(aBoolean);
                    }

                    private void handlePermission(boolean aBoolean) {
                      // A grant clears the picker cache directory; a denial shows the
                      // picture_jurisdiction toast.
                      if (aBoolean) PictureFileUtils.deleteCacheDirFile(UserInfoActivity.this);

                      else Toast.makeText(UserInfoActivity.this,
                          getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onComplete() {

                    }
                  });
              // Camera capture takes one uncompressed, uncropped image; unlike the gallery
              // builder, it passes the current selectedMedia as the preselection.
              PictureSelector.create(UserInfoActivity.this)
                  .openCamera(PictureMimeType.ofImage())
                  .theme(R.style.picture_default_style)
                  .maxSelectNum(1)
                  .minSelectNum(1)
                  .selectionMode(PictureConfig.SINGLE)
                  .previewImage(true)
                  .previewVideo(false)
                  .enablePreviewAudio(false)
                  .isCamera(false)
                  .enableCrop(false)
                  .compress(false)
                  .glideOverride(160, 160)
                  .hideBottomControls(false)
                  .isGif(false)
                  .selectionMedia(selectedMedia)
                  .previewEggs(false)
                  .minimumCompressSize(100)
                  .forResult(PictureConfig.CHOOSE_REQUEST);
              tDialog.dismiss();
            } else if (viewId == R.id.tv_photo) {

              RxPermissions permissions = new RxPermissions(UserInfoActivity.this);
              permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  .subscribe(new Observer<Boolean>() {
                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onNext(Boolean aBoolean) {
                      handlePermission(aBoolean);
                    }

                    private void handlePermission(boolean aBoolean) {
                      if (aBoolean) PictureFileUtils.deleteCacheDirFile(UserInfoActivity.this);

                      else Toast.makeText(UserInfoActivity.this,
                          getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onComplete() {

                    }
                  });
              // Gallery pick takes one image from a four-column grid, compressed and uncropped,
              // returned under CHOOSE_REQUEST like the camera.
              PictureSelector.create(UserInfoActivity.this)
                  .openGallery(PictureMimeType.ofImage())
                  .theme(R.style.picture_default_style)
                  .maxSelectNum(1)
                  .minSelectNum(1)
                  .imageSpanCount(4)
                  .selectionMode(PictureConfig.SINGLE)
                  .previewImage(true)
                  .isCamera(false)
                  .isZoomAnim(true)
                  .enableCrop(false)
                  .compress(true)
                  .synOrAsy(true)
                  .glideOverride(160, 160)
                  .hideBottomControls(false)
                  .isGif(false)
                  .minimumCompressSize(100)
                  .forResult(PictureConfig.CHOOSE_REQUEST);
              // The sheet closes right after launch, and the result arrives in onActivityResult.
              tDialog.dismiss();
            } else if (viewId == R.id.tv_cancel) {
              tDialog.dismiss();
            }
          }
        })
        .create()
        .show();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only CHOOSE_REQUEST is handled; any other code does nothing beyond the superclass call.
    switch (requestCode) {
      case PictureConfig.CHOOSE_REQUEST://图片选择结果回调
        // A cancelled picker keeps the previous selection.
        if (resultCode != RESULT_OK) {
          break;
        }
        // The new list replaces the old one whole, and the submit listener reads its first entry.
        selectedMedia = PictureSelector.obtainMultipleResult(data);
        // All entries load into the one avatar view, so the last stays shown; single mode gives
        // just one.
        for (LocalMedia media : selectedMedia) {
          ImageUtils.loadImageNoCache(this, R.drawable.ic_me_head,
              media.getPath(),
              avatarView);
        }
        break;
    }
  }
}
