/*
 * Static helpers for images: grabbing a video frame, loading pictures into ImageViews or
 * notifications through Glide, and cropping a bitmap to a circle. The ImageView and notification
 * loaders return at once and let Glide fill the target later. loadBitmap instead blocks until the
 * bitmap is ready. Each Glide helper does nothing, or returns null, when the context is null.
 */
package com.daldevel.f4c.view.image;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;

import java.util.Hashtable;
import java.util.Map;

/**
 * 图片加载工具
 * 
 */
public class ImageUtils {

	/**
	 * 获取视频文件截图
	 * 
	 * @param path
	 *            视频文件的路径
	 * @param widthandheight
	 *            未使用
	 * @return 视频文件截图，失败时为null
	 */
	public static Bitmap extractVideoFrame(String path, int widthandheight) {
		// 获取视频第一帧位图
		Bitmap sourceBitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Network sources go through the setDataSource overload that takes a header map, here
			// an empty one, while local paths use the plain overload.
			if (path.startsWith("http://") || path.startsWith("https://")
					|| path.startsWith("widevine://")) {
				Map<String, String> headers = new Hashtable<String, String>();
				retriever.setDataSource(path, headers);
			} else {
				retriever.setDataSource(path);
			}
			// Time 0 with OPTION_CLOSEST_SYNC asks for the sync frame nearest the start of the
			// video.
			sourceBitmap = retriever
					.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			sourceBitmap = null;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			sourceBitmap = null;
		} finally {
			// The retriever is released on every path, including after a failed setDataSource.
			try {
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
				ex.printStackTrace();

			}
		}
		if (sourceBitmap == null) {
			return null;
		}
		return sourceBitmap;
	}

	/**
	 * 加载图片
	 * 
	 * @param context
	 *            上下文对象
	 * @param placeHolderId
	 *            加载错误或者无背景图的图片资源id
	 * @param imageUrl
	 *            图片的url，可以是网络图片或本地图片的path
	 * @param target
	 *            显示目标View
	 */
	public static void loadImage(Context context, int placeHolderId,
			String imageUrl, ImageView target) {
		if (context == null) {
			return;
		}
		// The same resource serves as placeholder while loading, as the error image, and as the
		// fallback shown when imageUrl is null.
		RequestOptions requestOptions = new RequestOptions();
		// Memory caching stays on, and DiskCacheStrategy.ALL caches both the source data and the
		// transformed result on disk.
		requestOptions.placeholder(placeHolderId)
				.error(placeHolderId).fallback(placeHolderId).skipMemoryCache(false)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(context).load(imageUrl).apply(requestOptions).into(target);
	}

	/**
	 * 加载图片
	 * 
	 * @param context
	 *            上下文对象
	 * @param placeHolderId
	 *            加载错误或者无背景图的图片资源id
	 * @param imageUrl
	 *            图片的url，可以是网络图片或本地图片的path
	 * @param target
	 *            显示目标View
	 */
	public static void loadImageNoCache(Context context, int placeHolderId,
			String imageUrl, ImageView target) {
		if (context == null) {
			return;
		}
		// The memory cache is skipped, so each call reloads instead of reusing a decoded image
		// from memory, while the default disk cache settings still apply.
		RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);
		requestOptions.placeholder(placeHolderId)
				.error(placeHolderId).fallback(placeHolderId);
		Glide.with(context).load(imageUrl).apply(requestOptions).into(target);
	}

	/**
	 * 使用Glide从uri中加载图片
	 * 
	 * @param context
	 * @param placeHolderId
	 * @param imageUri
	 * @param target
	 */
	public static void loadImageUri(Context context, int placeHolderId,
			Uri imageUri, ImageView target) {
		if (context == null) {
			return;
		}
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.placeholder(placeHolderId)
				.error(placeHolderId);
			
		// Unlike loadImage, no fallback is set here, so a null Uri has no fallback image of its
		// own.
		Glide.with(context).load(imageUri).apply(requestOptions)
				.into(target);
	}

	/**
	 * 使用Glide同步加载图片(阻塞直到加载完成)
	 * 
	 * @param context
	 *            上下文对象
	 * @param imageUrl
	 *            图片的url或本地file的path
	 * @param placeHolderId
	 *            默认图片的资源id
	 * @return 加载后的bitmap
	 */
	public static Bitmap loadBitmap(Context context, String imageUrl,
			int placeHolderId) {
		Bitmap bitmap = null;
		if (context == null) {
			return bitmap;
		}
		
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.placeholder(placeHolderId)
				.error(placeHolderId);
		try {
			// Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the bitmap keeps its source size, and
			// get() blocks the calling thread until loading ends. Any failure, including
			// interruption, yields null.
			bitmap = Glide.with(context).asBitmap().load(imageUrl)
					.apply(requestOptions).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
		} catch (Exception ex) {
			bitmap = null;
			ex.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 在发送系统通知的时候，加载网络图片
	 * 
	 * @param context
	 *            上下文对象
	 * @param remoteViews
	 *            懒加载的View
	 * @param imageViewId
	 *            懒加载图片的Id值
	 * @param notification
	 *            系统状态栏通知对象
	 * @param notificationId
	 *            系统状态栏通知ID
	 * @param imageUrl
	 *            图片的url
	 */
	public static void loadNotificationImage(Context context,
			RemoteViews remoteViews, int imageViewId,
			Notification notification, int notificationId, String imageUrl) {
		if (context == null) {
			return;
		}
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.centerCrop();
		
		// The target writes the bitmap into the given view of the RemoteViews and re-posts the
		// notification under notificationId.
		NotificationTarget futureTarget = new NotificationTarget(context, imageViewId, remoteViews, notification, notificationId);
		
		// The application context ties the request to the app rather than to an activity's
		// lifecycle.
		Glide.with(context.getApplicationContext()).asBitmap()
				.apply(requestOptions).load(imageUrl).into(futureTarget);
	}

	/**
	 * 图片轮转成圆形
	 * 
	 * @param source
	 *            原始的bitmap
	 * @param radius
	 *            输出位图的边长
	 * @return 圆形的bitmap
	 */
	public static Bitmap toCircleBitmap(Bitmap source, int radius) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		// The output is a square of side radius, not twice radius. For radius 100, the circle is
		// centred at (50, 50) with radius 50, and integer division makes radius 101 give the same
		// circle.
		Bitmap outBmp = Bitmap.createBitmap(radius, radius,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outBmp);
		canvas.drawCircle(radius / 2, radius / 2, radius / 2, p);
		// SRC_IN keeps source pixels only where the opaque circle was drawn, so everything outside
		// it stays transparent.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source is drawn unscaled at the top-left, so only its top-left square of side radius
		// lands inside the circle.
		canvas.drawBitmap(source, 0f, 0f, p);

		return outBmp;
	}

}
