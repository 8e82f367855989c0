/*
 * Drives the profile screen shown after registration. It prefills the nickname and avatar from the
 * NAME and IMAGE_URL extras, lets the user replace the avatar from the camera or gallery, and
 * submits with interaction 888. showPhotoDialog starts the picker with request code
 * CHOOSE_REQUEST. onActivityResult stores the result in selectedMedia and previews it, and the
 * submit listener reads the first entry of that list as the avatar file. The nickname is required,
 * while the description may be empty.
 */
package com.daldevel.f4c.view.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RegisterSucessActivity extends BaseActivity implements LoginFormView {
  private ImageView avatarView;
  /**
   * These are the intent extra keys read in initData. Callers must use them to pass the initial
   * name and avatar URL.
   */
  public static final String NAME = "name";
  public static final String IMAGE_URL = "image_url";
  /**
   * This holds the last successful picker result, and only its first entry is ever sent.
   */
  private List<LocalMedia> selectedMedia = new ArrayList<>();

  @Override protected void initData(Bundle b) {
    super.initData(b);
    setContentView(R.layout.activity_register_success);
    avatarView = findViewById(R.id.img_user_head);
    EditText userTextview = findViewById(R.id.et_user_name);
    EditText personalDescription = findViewById(R.id.et_describe);
    String avatar = getIntent().getStringExtra(IMAGE_URL);
    userTextview.setText(getIntent().getStringExtra(NAME));
    // If the URL counts as empty, the placeholder is set as the view background; otherwise the URL
    // loads uncached, showing the same placeholder meanwhile.
    if (StringUtils.isEmpty(avatar)) {
      avatarView.setBackground(getResources().getDrawable(R.drawable.ic_me_head));
    } else {
      ImageUtils.loadImageNoCache(this, R.drawable.ic_me_head, avatar,
          avatarView);
    }
    findViewById(R.id.tv_experience).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Both values are trimmed, so a nickname of only spaces becomes empty and is rejected
        // below with a toast.
        String name = userTextview.getText().toString().trim();
        String description = personalDescription.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
          Toast.makeText(RegisterSucessActivity.this, "请输入昵称", Toast.LENGTH_LONG).show();
          return;
        }
        // With a picked image, the first entry's path becomes a File; with none, null fills the
        // file argument.
        if (selectedMedia != null && selectedMedia.size() > 0) {
          notifyInteraction(888, name, description,
              new File(selectedMedia.get(0).getPath()));
        } else {
          notifyInteraction(888, name, description, null);
        }
      }
    });
    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showPhotoDialog();
      }
    });
    // The back button only finishes the screen; nothing is submitted or stored.
    findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Shows a full-width bottom sheet with three actions. Each photo action asks for storage
   * permission, launches the picker and dismisses the sheet, while cancel only dismisses. The
   * picker launch follows the subscribe call directly, so it does not wait for the permission
   * answer. That answer only clears the picker cache or shows a toast.
   */
  public void showPhotoDialog() {
    new TDialog.TDialogBuilder(getSupportFragmentManager()).setLayoutRes(R.layout.dialog_select_photo)
        .setScreenWidthAspect(this, 1.0f)//宽度
        .setGravity(Gravity.BOTTOM).addOnClickListener(R.id.tv_take_photo, R.id.tv_photo, R.id.tv_cancel)
        .setOnViewClickListener(new DialogClickListener() {
          @Override public void onViewClick(BindViewHolder dialogHolder, View clickView,
              TDialog tDialog) {
            int viewId = clickView.getId();
            if (viewId == R.id.tv_take_photo) {
              RxPermissions permissions = new RxPermissions(RegisterSucessActivity.this);
              permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  .subscribe(new Observer<Boolean>() {
                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onNext(Boolean aBoolean) {
                      handlePermission(aBoolean);
                    }

                    private void handlePermission(boolean aBoolean) {
                      // A grant clears the picker's cache directory; a denial shows the
                      // picture_jurisdiction string.
                      if (aBoolean) PictureFileUtils.deleteCacheDirFile(RegisterSucessActivity.this);

                      else Toast.makeText(RegisterSucessActivity.this,
                          getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onComplete() {

                    }
                  });
              // Camera capture takes a single image, uncompressed and uncropped; the result
              // returns through onActivityResult under CHOOSE_REQUEST.
              PictureSelector.create(RegisterSucessActivity.this)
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
                  .previewEggs(false)
                  .minimumCompressSize(100)
                  .forResult(PictureConfig.CHOOSE_REQUEST);
              // The sheet closes right after launch, because the activity handles the result, not
              // this dialog.
              tDialog.dismiss();
            } else if (viewId == R.id.tv_photo) {

              RxPermissions permissions = new RxPermissions(RegisterSucessActivity.this);
              permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  .subscribe(new Observer<Boolean>() {
                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onNext(Boolean aBoolean) {
                      handlePermission(aBoolean);
                    }

                    private void handlePermission(boolean aBoolean) {
                      if (aBoolean) PictureFileUtils.deleteCacheDirFile(RegisterSucessActivity.this);

                      else Toast.makeText(RegisterSucessActivity.this,
                          getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onComplete() {

                    }
                  });
              // Gallery pick takes one image from a four-column grid, compressed with synOrAsy on
              // and no crop. It shares CHOOSE_REQUEST with the camera path, so onActivityResult
              // treats both alike.
              PictureSelector.create(RegisterSucessActivity.this)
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
              tDialog.dismiss();
            } else if (viewId == R.id.tv_cancel) {
              tDialog.dismiss();
            }
          }
        })
        .create()
        .show();
  }

  /**
   * Only CHOOSE_REQUEST is handled; other request codes do nothing beyond the superclass call.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case PictureConfig.CHOOSE_REQUEST://图片选择结果回调
        // A cancelled picker keeps the previous selection.
        if (resultCode != RESULT_OK) {
          break;
        }
        // The new list replaces the whole previous selection and is what the submit listener
        // reads.
        selectedMedia = PictureSelector.obtainMultipleResult(data);
        // Each entry loads into the same view, so the last one stays visible; single-select mode
        // yields one entry.
        for (LocalMedia media : selectedMedia) {
          ImageUtils.loadImageNoCache(this, R.drawable.ic_me_head, media.getPath(),
              avatarView);
        }
        break;
    }
  }
}
