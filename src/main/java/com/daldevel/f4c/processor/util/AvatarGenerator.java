package com.daldevel.f4c.processor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 头像生成器
 */
public class AvatarGenerator {

    /**
     * Resolved when the class loads, so UiUtil.getContext() must already return a context before
     * this class is first used.
     */
    private static String filesDir = UiUtil.getContext().getFilesDir().getPath();

    private static final int[] gbBoundaries = new int[]
            {};
    //国标一级汉字的两个边界之间的汉字声母都是相同的，每个区段对应一个拼音首字母
    private static final String[] pinyinInitials = new String[]
            {"","","","","","","","","","","","","","","","","","","","","","",""};

    public static String createAvatar(String name, String id) {
        String mText = null;

        if (!TextUtils.isEmpty(name)) {
            mText = String.valueOf(name.charAt(0));
        }

        if (mText == null) {
            mText = "";
        }

        String bgColor = pickBackgroundColor(id);

        // A null or blank name gives empty initials, so the file name then begins with "_".
        String pinyin_id = toInitials(name);

        // ensureDir creates the directory only when external storage is mounted.
        ensureDir(filesDir);

        // Two names with the same initials and the same id share one file, so the letter drawn
        // first is reused for both.
        File avatar = new File(filesDir, pinyin_id + "_" + id);

        if (avatar.exists()) {
            return "file://" + avatar.getPath();
        }

        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(220);
        mPaint.setAntiAlias(true);

        Bitmap avatarBitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatarBitmap);
        canvas.drawColor(Color.parseColor(bgColor));

        Rect rect = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), rect);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();

        //宽度居中
        int x = (int) ((480 - mPaint.measureText(mText))/2);
        //高度居中（baseline）
        int y = (int) (240 + Math.abs(fontMetrics.ascent)/2 - 25);
        canvas.drawText(mText, x, y, mPaint);

        return saveBitmap(avatarBitmap, pinyin_id + "_" + id);
    }

    private static void ensureDir(String path) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }
    }

    private static String saveBitmap(Bitmap bitmap, String name) {
        File destFile = new File(filesDir, name);

        try {
            FileOutputStream fos = new FileOutputStream(destFile);

            // JPEG has no alpha channel; quality 100 is the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The URI is returned whether or not the write succeeded, since exceptions are only
        // printed.
        return "file://" + destFile.getPath();
    }

    private static String pickBackgroundColor(String id) {
        String[] mBgColors = new String[]{"","","","",""};

        // A null or empty id keeps the first entry.
        String bgColor = mBgColors[0];
        int code   = 0;
        int target = 0;

        if (!TextUtils.isEmpty(id)) {
            code = charCode(id.charAt(0));
            // charCode is negative for a first character of two bytes with a high first byte.
            target = Math.abs(code) % mBgColors.length;
            // abs keeps the index in 0..4: a code of -10544 gives 10544 % 5 = 4.
            bgColor = mBgColors[target];
        }

        return bgColor;
    }

    private static int charCode(char c) {
        int result = 0;

        // getBytes uses the platform default charset, so the byte count depends on it; results of
        // three or more bytes match neither branch and give 0.
        byte[] bytes = String.valueOf(c).getBytes();

        if (bytes.length == 1) {
            result = bytes[0];
        } else if (bytes.length == 2) {
            // Bytes -42 and -48 give 214 * 256 = 54784, plus 208, minus 65536 = -10544.
            int ABs = (bytes[0]+256)*256;
            result = ABs + (bytes[1]+256) - 65536;
        }

        return result;
    }

    /**
     * 将一字符串中的中文字转换成拼音缩写。
     *
     * @param str 汉字
     * @return 拼音缩写
     */
    private static String toInitials(String str) {
        String result = "";
        if (str == null || str.trim().length() == 0) {
            return result;
        }
        for (int i = 0; i < str.length(); i++) {
            // Each character is converted on its own and the pieces are concatenated in order.
            result += toInitial(str.substring(i, i + 1));
        }
        return result;
    }

    /**
     * 将单个汉字转换成拼音缩写。
     */
    private static String toInitial(String str) {
        String result = "";
        if (str == null || str.trim().length() == 0) {
            return result;
        }
        //取拼音首字母
        result = convertEncoding(str, "", "ISO8859-1");
        // A single-character result, such as an ASCII letter, is returned unchanged.
        if (result.length() > 1) {
            //如果是汉字，通过汉字的 ISO8859-1 编码范围判断
            int i = (result.charAt(0) - 160) * 100
                    + (result.charAt(1) - 160);
            //确定其拼音的 Ascii 码位于国标一级汉字区
            if (i > 1600 && i < 5590) {
                //就用遍历来确定其属于哪个区段（一共 23 段）
                for (int j = 0; j < 23; j++) {
                    if (i >= gbBoundaries[j] && i < gbBoundaries[j+1]) {
                        result = pinyinInitials[j];
                        break;
                    }
                }
            } else {
                //不在国标一级汉字区，即为其它特殊字符，只取其第一个字符
                result = convertEncoding(result, "ISO8859-1", "").substring(0, 1);
            }
        }
        return result;
    }

    private static String convertEncoding(String str, String encoding, String newEncoding){
        try {
            // Re-reads the string's bytes in the first encoding as text in the second; on an
            // unsupported encoding, the message is printed and the input is returned unchanged.
            str = new String(str.getBytes(encoding), newEncoding);
        } catch (UnsupportedEncodingException e) {
            System.out.println(""+e.getMessage());
        }
        return str;
    }
}
