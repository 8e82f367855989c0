/*
 * Profile editing screen that fills its form from the saved login and lets the user pick an avatar
 * by camera or gallery, a sex from a bottom dialog and a birthday from a date picker. Picker
 * results come back through onActivityResult, which stores the media in selectedList and previews
 * it in headImage. Tapping experienceView reads the form, selectedList and birthday, then submits
 * them with code 2133. The form fields, selectedList and birthday are the state shared between the
 * dialogs, the result callback and the submit click. initDatePicker must run before the age view
 * can be tapped, because that listener uses datePicker.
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
import android.widget.TextView;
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
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditUserInfoActivity extends BaseActivity implements LoginBaseView{

    private ImageView headImage;
    private EditText nameInput;
    private EditText descInput;
    private TextView sexView;
    private TextView ageView;
    private TextView videoView;
    private TextView experienceView;
    /**
     * Media returned by the picker, empty until a picture is chosen. On submit only the first
     * entry's path is wrapped in a File. An empty list sends null in its place.
     */
    private List<LocalMedia> selectedList= new ArrayList<>();
    /**
     * Built once in initDatePicker and reused for every tap on the age view. Its confirm button
     * calls returnData, which leads to onBirthdaySelected.
     */
    private com.bigkoo.pickerview.view.TimePickerView datePicker;
    /**
     * Birthday in yyyy-MM-dd form, set only by onBirthdaySelected. It is null until a date is
     * picked, because the stored birthday shown in ageView is not copied into it.
     */
    private String birthday;
    /**
     * Inflates the layout and binds the views, then builds the date picker before any listener is
     * wired, since the age listener calls datePicker.show.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        headImage = findViewById(R.id.img_head);
        nameInput = findViewById(R.id.tv_name);
        descInput = findViewById(R.id.tv_desc);
        sexView = findViewById(R.id.tv_sex);
        ageView = findViewById(R.id.tv_age);
        videoView = findViewById(R.id.tv_video);
        experienceView = findViewById(R.id.tv_experience);
        initDatePicker();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The form is pre-filled only when a saved login exists, and with none it starts empty.
        // experienceView gets no pre-fill because its click submits the form.
        if (LoginManager.getInstance().getLogin(this)!=null) {
            LoginBean userBean = LoginManager.getInstance().getLogin(this);
            nameInput.setText(userBean.getData().getUsername());
            descInput.setText(userBean.getData().getDesc());
            sexView.setText(userBean.getData().getSex());
            ageView.setText(userBean.getData().getBirthday());
            videoView.setText(userBean.getData().getVideo_like());
            // The stored avatar URL is loaded without caching, with ic_me_head passed as the
            // default image.
            ImageUtils.loadImageNoCache(this, R.drawable.ic_me_head, userBean.getData().getAvatar(), headImage);
        }
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexDialog();
            }
        });
        ageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show(v);
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2132 goes out with no arguments. The video text itself is only filled from
                // a request 4660 result.
                notifyInteraction(2132);
            }
        });
        // Collects the form and submits it with code 2133, passing file, name, desc, sex, birthday
        // and video in that order.
        experienceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value is trimmed. An empty name stops the submit with a toast, and nothing
                // is sent.
                String name = nameInput.getText().toString().trim();
                String desc = descInput.getText().toString().trim();
                String sex = sexView.getText().toString().trim();
                String video = videoView.getText().toString().trim();
                if (StringUtils.isEmpty(name)){
                    UiUtil.showToast("请输入用户名");
                }else {
                    if (!StringUtils.isEmpty(desc)){
                        desc.replace(" ","");
                    }
                    // When an image was picked, the first entry's path becomes a File and every
                    // space is removed from the name, so "ab cd" becomes "abcd". Without an image,
                    // null is sent and inner spaces in the name are kept.
                    if (selectedList!=null&&selectedList.size()>0){
                        notifyInteraction(2133,new File(selectedList.get(0).getPath()),name.replace(" ",""),desc,sex,birthday, video);
                    }else {
                        notifyInteraction(2133,null,name,desc,sex,birthday, video);

                    }
                }
            }
        });
    }

    /**
     * Bottom dialog at 80% of the screen width. The man and women entries write fixed text into
     * sexView and close the dialog, while cancel only closes it. The submit click reads sexView,
     * so that text is the value sent.
     */
    private void showSexDialog() {
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_sex)
                .setScreenWidthAspect(this, 0.8f)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .addOnClickListener(R.id.tv_man, R.id.tv_women, R.id.tv_cancel)
                .setOnViewClickListener(new DialogClickListener() {

                    @Override
                    public void onViewClick(BindViewHolder holder, View view, TDialog tDialog) {
                        if (view.getId() == R.id.tv_man) {
                            sexView.setText("男");
                            tDialog.dismissDialog();
                        }
                        if (view.getId() == R.id.tv_women) {
                            sexView.setText("女");
                            tDialog.dismissDialog();
                        }
                        if (view.getId() == R.id.tv_cancel) {
                            tDialog.dismissDialog();
                        }


                    }
                })
        .create()
        .show();

    }
    /**
     * Builds a year-month-day picker with today preselected, and the earliest selectable date is 1
     * January 1900 because Calendar months are zero-based.
     */
    private void initDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 11, 31);
        // The selection callback only forwards the chosen Date to onBirthdaySelected.
        datePicker= new com.bigkoo.pickerview.builder.TimePickerBuilder(EditUserInfoActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                onBirthdaySelected(date);
            }
        }).setDate(selectedDate)
                // the selectable range ends at the current date
                .setRangDate(startDate, selectedDate)
                .setLayoutRes(R.layout.view_date_select, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView mTvSure = v.findViewById(R.id.tv_sure);
                        final TextView mTvCancel = v.findViewById(R.id.tv_cancel);
                        mTvSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                datePicker.returnData();
                                datePicker.dismiss();
                            }
                        });
                        mTvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                datePicker.dismiss();
                            }
                        });
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(0)
                .isDialog(true)
                .build();
    }
    /**
     * Formats with the default locale and time zone, so 5 March 1990 becomes 1990-03-05. The same
     * string is shown in ageView and kept for submit, so the shown value and the sent value match.
     */
    private void onBirthdaySelected(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        birthday = format.format(date);
        ageView.setText(birthday);
    }
    /**
     * 图片选择对话框
     */
    public void showPhotoDialog() {
        // Full-width bottom dialog with camera, gallery and cancel entries. Each picture entry
        // requests storage permission and then launches the picker in the same click, so the
        // launch does not wait for the permission result. Both pickers allow one image and return
        // through onActivityResult with CHOOSE_REQUEST.
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_select_photo)
                .setScreenWidthAspect(this, 1f)
                .setGravity(Gravity.BOTTOM)
                .addOnClickListener(R.id.tv_take_photo, R.id.tv_photo, R.id.tv_cancel)
                .setOnViewClickListener(new DialogClickListener() {

                    @Override
                    public void onViewClick(BindViewHolder holder, View view, final TDialog tDialog) {
                        int i = view.getId();
                        if (i == R.id.tv_take_photo) {
                            new RxPermissions(EditUserInfoActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Observer<Boolean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }
                                        @Override
                                        public void onNext(Boolean aBoolean) {
                                            handlePermissionResult(aBoolean);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                        /**
                                         * 处理权限申请结果
                                         * @param aBoolean :true成功、false失败
                                         */
                                        public void handlePermissionResult(Boolean aBoolean) {
                                            if (aBoolean) {
                                                // On grant, the picture library's cache directory is
                                                // emptied. On denial, only a toast appears.
                                                PictureFileUtils.deleteCacheDirFile(EditUserInfoActivity.this);
                                            } else {
                                                Toast.makeText(EditUserInfoActivity.this,
                                                        getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    });
                            // Camera capture of one image with no crop and no compression.
                            // glideOverride sets the 160 by 160 size the library's Glide
                            // thumbnails load at.
                            PictureSelector.create(EditUserInfoActivity.this)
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
                                    .previewEggs(false)//预览图片时小圆点是否显示
                                    .minimumCompressSize(100)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                            // The dialog is closed right after the camera is launched, so it is
                            // gone when the picker returns.
                            tDialog.dismissDialog();
                        } else if (i == R.id.tv_photo) {
                            new RxPermissions(EditUserInfoActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Observer<Boolean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }
                                        @Override
                                        public void onNext(Boolean aBoolean) {
                                            handlePermissionResult(aBoolean);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                        /**
                                         * 处理权限申请结果
                                         * @param aBoolean :true成功、false失败
                                         */
                                        public void handlePermissionResult(Boolean aBoolean) {
                                            if (aBoolean) {
                                                PictureFileUtils.deleteCacheDirFile(EditUserInfoActivity.this);
                                            } else {
                                                Toast.makeText(EditUserInfoActivity.this,
                                                        getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    });
                            // Gallery pick in four columns, one image at a time. Unlike the camera
                            // branch, compression is turned on here.
                            PictureSelector.create(EditUserInfoActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)
                                    .maxSelectNum(1)
                                    .minSelectNum(1)
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.SINGLE)
                                    .previewImage(true)
                                    .isCamera(false)// 是否开启点击相机按钮
                                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                                    .enableCrop(false)//是否开启裁剪功能
                                    .compress(true)
                                    .synOrAsy(true)
                                    .glideOverride(160, 160)
                                    .hideBottomControls(false)
                                    .isGif(false)
                                    .minimumCompressSize(100)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                            tDialog.dismissDialog();
                        } else if (i == R.id.tv_cancel) {
                            // Cancel only closes the dialog and leaves selectedList and the avatar
                            // as they were.
                            tDialog.dismissDialog();
                        }
                    }
                }).create().show();
    }
    /**
     * Handles request 188 for the picker and request 4660 for the video text. Only the picker's
     * result code is checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                // A cancelled picker keeps the previous selection.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // obtainMultipleResult replaces the previous list. The loop loads each path into
                // the same headImage, so the last entry stays visible, and in SINGLE mode that is
                // the only one.
                selectedList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia localMedia : selectedList) {
                    ImageUtils.loadImageNoCache(EditUserInfoActivity.this, R.drawable.ic_me_head, localMedia.getPath(),
                            headImage);
                }
                break;
            // This case is accepted for any result code, and only a null Intent is skipped. A
            // missing "result" extra sets null, which a TextView shows as empty text.
            case 4660:
                if (data!=null){
                    String result = data.getStringExtra("result");

                    videoView.setText(result);
                }
                break;

        }


    }
}
