/*
 * Receives the WeChat SDK's callbacks and builds web-page share requests for it. When WeChat opens
 * the activity, onCreate or onNewIntent passes the intent to AppManager.wxApi, which calls back
 * into onReq or onResp. The static shareToWeiXin builds a message from a URL, texts and a
 * thumbnail that bmpToByteArray turns into square JPEG bytes. onResp first offers the result to a
 * single static callback registered through addRespCallBack, then shows a toast or broadcasts a
 * login code and closes the activity.
 */
package com.daldevel.wishshare.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.AppManager;
import com.daldevel.f4c.view.image.ImageUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.ByteArrayOutputStream;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so one callback is shared across activity instances; each registration replaces the
     * previous one.
     */
    private static ResponseCallback responseCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// handleIntent dispatches to this activity's onReq or onResp; nothing is dispatched while
		// wxApi is unset.
		if (null != AppManager.wxApi) {
			AppManager.wxApi.handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
		if (null != AppManager.wxApi) {
			AppManager.wxApi.handleIntent(intent, this);
		}
	}
	
	/**
	 * isFriends picks the chat scene when true and the timeline scene when false.
	 */
	public static void shareToWeiXin(Context context,boolean isFriends,String url, String title,
									 String description,String thumbUrl) {
		WXWebpageObject webPage = new WXWebpageObject();
		// An empty url falls back to a fixed download page.
		webPage.webpageUrl = StringUtils.isEmpty(url) ? "http://download.example/dl.php":url;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = description;

		// If loading from thumbUrl yields null, the bundled share image is decoded instead, so a
		// thumbnail is always supplied.
		Bitmap thumb = ImageUtils.loadBitmap(context,thumbUrl,R.drawable.img_share);
		if(thumb == null){
			thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_share);
		}
		msg.thumbData = bmpToByteArray(thumb,true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransactionId("webpage");
		req.message = msg;
		if(isFriends) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else{
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		AppManager.wxApi.sendReq(req);
	}
	

	
	// 创建一个请求构造唯一标识
	private static String createTransactionId(String type) {
		// With type "webpage" the id is "webpage" followed by the current milliseconds; a null
		// type gives the milliseconds alone.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Crops the top-left square whose side is the shorter edge. A 400x300 bitmap gives a 300x300
	 * square from x 0 to 300 and y 0 to 300. The source is recycled when needRecycle is true, and
	 * a null bitmap returns null.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		if(bmp != null) {
			int bsize;
			//取宽高中较小的值作为裁剪出的正方形边长
			if(bmp.getHeight() > bmp.getWidth()){//高比宽大时
				bsize = bmp.getWidth();//设置为宽度
			}else{//宽不小于高
				bsize = bmp.getHeight();//设置为高度
			}
			// RGB_565 drops the alpha channel, which JPEG cannot store anyway.
			Bitmap sizeBitmap = Bitmap.createBitmap(bsize, bsize, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(sizeBitmap);
			while(true) {
				Rect srcRect = new Rect(0, 0, bsize, bsize);
				Rect dstRect = new Rect(0, 0, bsize, bsize);
				canvas.drawBitmap(bmp, srcRect ,dstRect, null);
				if(needRecycle) {
					bmp.recycle();
				}
				
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// Quality 100 keeps full detail at the cost of a larger byte array.
				sizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				if(sizeBitmap != bmp) {
					sizeBitmap.recycle();
				}
				
				byte[] result = output.toByteArray();
				try {
					output.close();
					return result;
				} catch (Exception e) {
					bsize = bmp.getHeight();//设置为高度
				}
			}
		}
		
		return null;
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("WXEntry", "onResp:微信分享码 " + resp.errCode);
		int result = resp.errCode;

        // A callback that returns true is cleared and the activity finishes, but the switch below
        // still runs for the same response.
        if(responseCallback != null && responseCallback.handleResponse(resp)){
            responseCallback = null;
            finish();
        }

		switch (result) {
		case BaseResp.ErrCode.ERR_OK:
			// 只有授权登录的响应才带有code，分享成功的响应没有
			if (resp instanceof SendAuth.Resp) {
				String code = ((SendAuth.Resp) resp).code;
				// Only LocalBroadcastManager receivers registered for this action in this app get
				// the login code.
				Intent i = new Intent("com.wechat.code");
				i.putExtra("code", code);
				LocalBroadcastManager.getInstance(this).sendBroadcast(i);
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "用户取消授权", Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}

    /**
     * Pass null to remove the current callback.
     */
    public static void addRespCallBack(ResponseCallback callBack){
        responseCallback = callBack;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Return true once the response is handled, so the callback is dropped.
     */
    public interface ResponseCallback{
        boolean handleResponse(BaseResp resp);
    }
}
