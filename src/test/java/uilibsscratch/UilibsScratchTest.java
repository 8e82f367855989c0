package uilibsscratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioRecordListener;
import com.lqr.emoji.EmotionLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import persistentcookiejar.PersistentCookieJar;
import persistentcookiejar.cache.SetCookieCache;
import persistentcookiejar.persistence.SharedPrefsCookiePersistor;

@RunWith(RobolectricTestRunner.class)
public class UilibsScratchTest {

    @Test
    public void cookies() {
        HttpUrl url = HttpUrl.parse("http://127.0.0.1:8080/fs4/api/x");
        PersistentCookieJar jar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()));
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "sid=abc; Max-Age=3600; Path=/"), Cookie.parse(url, "tmp=1")));
        PersistentCookieJar jar2 = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()));
        List<Cookie> c = jar2.loadForRequest(url);
        assertEquals(1, c.size());
        assertEquals("abc", c.get(0).value());
        assertEquals(2, jar.loadForRequest(url).size());
    }

    @Test
    public void picker() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = host.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File img = new File(dir, "a.jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PictureSelector.create(host).openGallery(PictureMimeType.ofImage()).maxSelectNum(9).selectionMode(2).isCamera(true).forResult(188);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<PictureSelectorActivity> ctl = Robolectric.buildActivity(PictureSelectorActivity.class, started).setup();
        PictureSelectorActivity act = ctl.get();
        GridView grid = findGrid(act.getWindow().getDecorView());
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // done
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout bar = (LinearLayout) root.getChildAt(0);
        bar.getChildAt(2).performClick();
        assertTrue(act.isFinishing());
        Intent result = shadowOf(act).getResultIntent();
        List<LocalMedia> media = PictureSelector.obtainMultipleResult(result);
        assertEquals(img.getAbsolutePath(), media.get(0).getPath());
        System.out.println("PICKED " + media.get(0).getPath());
    }

    private GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { GridView r = findGrid(g.getChildAt(i)); if (r != null) return r; }
        }
        return null;
    }

    @Test
    public void perms() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> got = new AtomicReference<>();
        new RxPermissions(host).request(android.Manifest.permission.RECORD_AUDIO).subscribe(got::set);
        assertNull(got.get());
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        new RxPermissions(host).request(android.Manifest.permission.RECORD_AUDIO).subscribe(got::set);
        assertTrue(got.get());
    }

    @Test
    public void recorder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRecordManager m = AudioRecordManager.getInstance(host);
        final List<String> events = new ArrayList<>();
        final AtomicReference<Uri> uri = new AtomicReference<>();
        m.setAudioSavePath(host.getCacheDir().getAbsolutePath() + "/voice");
        m.setAudioRecordListener(new IAudioRecordListener() {
            public void initTipView() { events.add("init"); }
            public void setTimeoutTipView(int c) { events.add("t" + c); }
            public void setRecordingTipView() { events.add("rec"); }
            public void setAudioShortTipView() { events.add("short"); }
            public void setCancelTipView() { events.add("cancel"); }
            public void destroyTipView() { events.add("destroy"); }
            public void onStartRecord() { events.add("start"); }
            public void onFinish(Uri u, int d) { events.add("finish" + d); uri.set(u); }
            public void onAudioDBChanged(int db) { }
        });
        m.startRecord();
        ShadowLooper.idleMainLooper(Duration.ofSeconds(3));
        m.stopRecord();
        m.destroyRecord();
        System.out.println("EVENTS " + events);
        assertTrue(new File(uri.get().getPath()).exists());
    }

    @Test
    public void timePickerAndEmoji() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Date> d = new AtomicReference<>();
        Calendar sel = Calendar.getInstance(); sel.set(1995, 4, 6);
        Calendar start = Calendar.getInstance(); start.set(1950, 0, 1);
        TimePickerView v = new TimePickerBuilder(host, (date, view) -> d.set(date)).setDate(sel).setRangDate(start, Calendar.getInstance()).isDialog(true).build();
        v.show(null);
        v.returnData();
        v.dismiss();
        Calendar got = Calendar.getInstance(); got.setTime(d.get());
        assertEquals(1995, got.get(Calendar.YEAR));
        assertEquals(6, got.get(Calendar.DAY_OF_MONTH));
        EmotionLayout el = new EmotionLayout(host, null);
        EditText et = new EditText(host);
        el.attachEditText(et);
        ((android.view.ViewGroup) el.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("\uD83D\uDE00", et.getText().toString());
    }
}
