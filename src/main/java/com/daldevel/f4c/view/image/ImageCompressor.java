package com.daldevel.f4c.view.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;

import com.daldevel.f4c.processor.util.FileUtil;
import com.daldevel.f4c.processor.util.UiUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩器
 * 
 */
public class ImageCompressor {

	/**
	 * Resolved when the class loads, so UiUtil.getContext() must already return a context at first
	 * use.
	 */
	private static final String cachePath = UiUtil.getContext().getCacheDir()
			.getAbsolutePath();
	private static File cacheDir;

	/**
	 * 压缩图片
	 * 
	 * @param path
	 * @return 压缩后的缩略图文件
	 */
	public static File compressImage(String path) {
		if (cacheDir == null) {
			cacheDir = new File(cachePath);
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		Bitmap bitmap = null;
		// The thread's running time in milliseconds is prefixed to the name from FileUtil. For
		// example, 1234 and "a.jpg" give "1234a.jpg".
		String fileName = SystemClock.currentThreadTimeMillis()
				+ FileUtil.getFileName(path);
		File outputFile = null;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
			// A file that is no image is left as it is, and no thumbnail is made.
			if (bitmap == null) {
				return null;
			}
			// 原图压缩
			File originalFile = new File(path);
			// The file at path is overwritten with a quality-100 JPEG re-encode of itself.
			originalFile.createNewFile();
			FileOutputStream pathFos = new FileOutputStream(originalFile);
			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, pathFos);

			// 缩略图压缩
			Matrix matrix = new Matrix();
			// CENTER keeps the aspect ratio within 160x160. For example, 800x400 becomes 160x80.
			matrix.setRectToRect(
					new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, 160, 160), Matrix.ScaleToFit.CENTER);
			Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			outputFile = new File(cachePath, fileName);
			outputFile.createNewFile();
			FileOutputStream fileOutStr = new FileOutputStream(outputFile);
			int preQuality = 60;
			resizeBmp.compress(Bitmap.CompressFormat.JPEG, preQuality,
					fileOutStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null if the file is no image or an IOException occurs before the thumbnail file is named.
		// A later failure still returns that file.
		return outputFile;
	}
}
