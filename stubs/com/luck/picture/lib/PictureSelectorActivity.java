/*
 * Stand-in for PictureSelector 2.x's picker screen (not served by any registry): a grid of the
 * images on the device (MediaStore) and in the app's pictures folder, newest first, with an
 * optional camera tile. One tap picks in single mode; in multiple mode taps mark up to the maximum
 * and "完成" returns them. In camera mode the system camera is asked for a photo, which is saved in
 * the app's pictures folder. The result Intent carries the picked items as LocalMedia.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_CAMERA = "picture_camera";
    static final String EXTRA_THEME = "picture_theme";
    static final String EXTRA_MAX = "picture_max";
    static final String EXTRA_MIN = "picture_min";
    static final String EXTRA_SPAN_COUNT = "picture_span_count";
    static final String EXTRA_MODE = "picture_mode";
    static final String EXTRA_CAMERA_TILE = "picture_camera_tile";
    static final String EXTRA_SELECTED = "picture_selected";
    private static final int REQUEST_CAMERA = 909;

    private final List<String> images = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private int maxSelect;
    private int minSelect;
    private boolean single;
    private boolean cameraTile;
    private TextView doneView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        maxSelect = intent.getIntExtra(EXTRA_MAX, 9);
        minSelect = intent.getIntExtra(EXTRA_MIN, 0);
        single = intent.getIntExtra(EXTRA_MODE, 2) == PictureConfig.SINGLE;
        cameraTile = intent.getBooleanExtra(EXTRA_CAMERA_TILE, true);
        List<String> preselected = intent.getStringArrayListExtra(EXTRA_SELECTED);
        if (preselected != null) {
            selected.addAll(preselected);
        }
        if (intent.getBooleanExtra(EXTRA_CAMERA, false)) {
            openCamera();
            return;
        }
        loadImages();
        setContentView(buildGrid(intent.getIntExtra(EXTRA_SPAN_COUNT, 4)));
        updateDone();
    }

    private View buildGrid(final int spanCount) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFF393A3E);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = barText(getString(android.R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(cancel);
        TextView title = barText("相册");
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneView = barText("");
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.size() < Math.max(minSelect, 1)) {
                    Toast.makeText(PictureSelectorActivity.this, "请至少选择" + Math.max(minSelect, 1) + "张图片",
                            Toast.LENGTH_SHORT).show();
                } else {
                    returnResult(selected);
                }
            }
        });
        bar.addView(doneView);
        root.addView(bar);

        final int tileSize = getResources().getDisplayMetrics().widthPixels / spanCount;
        GridView grid = new GridView(this);
        grid.setNumColumns(spanCount);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + (cameraTile ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return cameraTile && position == 0 ? null : images.get(position - (cameraTile ? 1 : 0));
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout tile = new FrameLayout(PictureSelectorActivity.this);
                tile.setLayoutParams(new AbsListView.LayoutParams(tileSize, tileSize));
                String path = (String) getItem(position);
                if (path == null) {
                    TextView camera = new TextView(PictureSelectorActivity.this);
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setBackgroundColor(0xFFDDDDDD);
                    tile.addView(camera);
                    return tile;
                }
                ImageView image = new ImageView(PictureSelectorActivity.this);
                image.setBackgroundColor(0xFFEEEEEE);
                Glide.with(PictureSelectorActivity.this).load(new File(path))
                        .apply(RequestOptions.centerCropTransform()).into(image);
                tile.addView(image);
                int index = selected.indexOf(path);
                if (index >= 0) {
                    TextView mark = new TextView(PictureSelectorActivity.this);
                    mark.setText(String.valueOf(index + 1));
                    mark.setTextColor(0xFFFFFFFF);
                    mark.setBackgroundColor(0xFF1BA8C1);
                    mark.setPadding(12, 4, 12, 4);
                    tile.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                    image.setAlpha(0.6f);
                }
                return tile;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTileClick((String) adapter.getItem(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (images.isEmpty() && !cameraTile) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(16);
        return view;
    }

    private void onTileClick(String path) {
        if (path == null) {
            openCamera();
        } else if (single) {
            returnResult(Arrays.asList(path));
        } else if (selected.remove(path)) {
            refresh();
        } else if (selected.size() >= maxSelect) {
            Toast.makeText(this, "你最多可以选择" + maxSelect + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
            refresh();
        }
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneView.setText("完成(" + selected.size() + "/" + maxSelect + ")");
    }

    /** The app's pictures folder, newest first, then the device's images from MediaStore. */
    private void loadImages() {
        Set<String> found = new LinkedHashSet<>();
        File[] own = picturesDir().listFiles();
        if (own != null) {
            Arrays.sort(own, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : own) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".png") || name.endsWith(".webp"))) {
                    found.add(file.getAbsolutePath());
                }
            }
        }
        // No storage permission is requested before this query; PictureSelector asks for it at
        // runtime before it reads the media store.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    found.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no media provider or no permission to read it: only the app's own pictures show
        }
        images.addAll(found);
    }

    private File picturesDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }

    private void openCamera() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                finish();
            }
            return;
        }
        startActivityForResult(capture, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // With no EXTRA_OUTPUT Uri on the capture Intent, the camera returns only a small preview
        // Bitmap in the "data" extra, so the JPEG saved below is that thumbnail; PictureSelector
        // hands the camera an output file and gets the full-size photo.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo != null) {
            File file = new File(picturesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                returnResult(Arrays.asList(file.getAbsolutePath()));
                return;
            } catch (IOException e) {
                Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            }
        }
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            finish();
        }
    }

    private void returnResult(List<String> paths) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            result.add(new LocalMedia(path));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        finish();
    }
}
