/*
 * Shows a code image with a save button. Tapping save asks for storage read and write permission.
 * Once granted, the drawable img_wechat_code is decoded and written as a JPEG into a "wishshare"
 * folder on external storage, and a toast reports whether the save worked. The back view closes
 * the screen.
 */
package com.daldevel.f4c.view.homewish;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.SuperTextView;
import com.luck.picture.lib.permissions.RxPermissions;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WechatCodeActivity extends BaseActivity implements WechatCodeView {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_wechat_code);
        View relReturn = findViewById(R.id.img_back);
        relReturn.setVisibility(View.VISIBLE);
        relReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WechatCodeActivity.this.finish();
            }
        });
        TextView title = findViewById(R.id.tv_title);
        title.setText("加入点愿粉丝群");

        SuperTextView superView = findViewById(R.id.bt_save);

        superView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RxPermissions permissions = new RxPermissions(WechatCodeActivity.this);
                // RxPermissions emits one combined value, true only when both storage permissions
                // are granted.
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermission(aBoolean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handlePermission(Boolean permission) {
                        if (permission) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_wechat_code);
                            if (saveBitmap(bitmap)){
                                Toast.makeText(WechatCodeActivity.this,"保存成功",Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(WechatCodeActivity.this,"保存失败",Toast.LENGTH_LONG).show();
                            }
                        }else {
                            // A refusal only shows the picture_jurisdiction message; no file is
                            // written.
                            Toast.makeText(WechatCodeActivity.this, getString(R.string.picture_jurisdiction),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private boolean saveBitmap(Bitmap bitmap) {
        boolean state = false;
        // mkdir creates only the last folder level, and its result is not checked before writing.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "wishshare";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        // The name comes from the current time in milliseconds, so saves made in different
        // milliseconds get different files.
        String fileName = System.currentTimeMillis() + ".jpg";
        File f = new File(path, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            // Quality 60 on the 0 to 100 scale. state holds compress's result, and the stream is
            // flushed and closed before the scan so the whole file is on disk.
            state = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
            fOut.flush();
            fOut.close();
            // let the gallery pick up the new image
            Uri  uri = Uri.fromFile(f);
            // The scan broadcast is sent whenever no IOException occurs, even if compress returned
            // false. After an IOException, the method returns the state it had reached and sends
            // no broadcast.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
            return state;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return state;
    }
}
