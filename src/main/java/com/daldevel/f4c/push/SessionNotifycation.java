/*
 * Shows a system notification for an incoming chat Message. It looks up the sender by the
 * message's target id through ApiClient.queryFriendInfo. Once that call reports success with code
 * 0 and non-null data, it fills in the sender's avatar and username, a one-line summary of the
 * content and a tap action, then posts the notification. On API 26 and above it uses a platform
 * Notification.Builder on channel "1"; below that it uses NotificationCompat.Builder, with the
 * same content rules in both branches. A null message, an onError result or a nonzero code posts
 * nothing.
 */
package com.daldevel.f4c.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.daldevel.f4c.presenter.R;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.FriendInfoBean;
import com.daldevel.f4c.processor.bean.message.AddFriendMessage;
import com.daldevel.f4c.processor.bean.message.CoinMessage;
import com.daldevel.f4c.processor.bean.message.VideoMessage;
import com.daldevel.f4c.processor.bean.message.VideoRequestMessage;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.image.ImageUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Random;

//会话消息弹框
public class SessionNotifycation {
    /**
     * The Random and the content are both captured by the callback; the Random supplies the
     * PendingIntent request code and the notification id, each drawn from 0 to 999.
     */
    public static final void createNotifycatiion(final Context context, Message message) {
        Random random = new Random();
        if(message != null){
            final MessageContent content = message.getContent();
            // The manager is fetched once here and used later from the callback to post the
            // finished notification.
            final NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 判断安卓版本，8.0之后要使用新的api
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel id "1" must match the id given to the builder below; creating a channel
                // whose id already exists does not add a second one, so running this for every
                // message keeps a single channel.
                NotificationChannel channel = new NotificationChannel("1", "stkj", NotificationManager.IMPORTANCE_HIGH);

                manager.createNotificationChannel(channel);
                // Fields set before the query are common to every sender; the sender-specific
                // fields are added only inside onSuccess, so the builder is completed and built
                // there.
                final Notification.Builder builder = new Notification.Builder(context, "1");
                builder.setSmallIcon(R.drawable.ic_launch);
                builder.setWhen(System.currentTimeMillis());
                builder.setTicker("点愿");

                builder.setDefaults(Notification.DEFAULT_ALL);

                // The notification is posted only from this callback.
                ApiClient.getInstance().queryFriendInfo(message.getTargetId(), new ApiCallback<FriendInfoBean>() {
                    @Override
                    @SuppressLint("StringFormatMatches")
                    public void onSuccess(FriendInfoBean data) {
                        // A nonzero code or missing data ends here without a notification.
                        if (data.getCode() == 0 && data.getData() != null) {
                            builder.setLargeIcon(ImageUtils.loadBitmap(context, data.getData().getAvatar(), R.drawable.ic_head));
                            builder.setContentTitle(data.getData().getUsername());
                            // Each content type maps to one summary line; a type not listed here
                            // leaves the content text unset, and the notification is still posted
                            // with just the title.
                            if (content instanceof TextMessage) {
                                TextMessage textMessage = (TextMessage) content;
                                builder.setContentText(textMessage.getContent());
                            } else if (content instanceof ImageMessage) {
                                builder.setContentText("[" + UiUtil.getString(com.daldevel.f4c.view.R.string.picture) + "]");
                            } else if (content instanceof VoiceMessage) {
                                builder.setContentText("[" + UiUtil.getString(com.daldevel.f4c.view.R.string.voice) + "]");
                            } else if (content instanceof VideoMessage) {
                                builder.setContentText("[收到视频]" + ((VideoMessage) content).getVideoName());
                            } else if (content instanceof AddFriendMessage) {
                                builder.setContentText("[添加好友请求]");
                            } else if (content instanceof CoinMessage) {
                                builder.setContentText("[收到D币]" + ((CoinMessage) content).getContent());
                            } else if (content instanceof VideoRequestMessage){
                                VideoRequestMessage videoRequestMessage = (VideoRequestMessage) content;
                                // want_content is formatted with two arguments, the request's want
                                // and coin; the StringFormatMatches suppression on onSuccess
                                // covers this call.
                                builder.setContentText("[收到视频请求]" + context.getResources().getString(com.daldevel.f4c.view.R.string.want_content, videoRequestMessage.getWant(), videoRequestMessage.getCoin()));
                            }
                            // Auto-cancel removes the notification when the user taps it.
                            builder.setAutoCancel(true);
                            Intent intent = new Intent("com.daldevel.session.receive");

                            intent.putExtra("sessionId", message.getTargetId());
                            intent.putExtra("name", data.getData().getUsername());
                            // Limiting the broadcast to this package means only this app's
                            // receivers get it.
                            intent.setPackage(context.getPackageName());
                            // For example, request codes 12 and 530 give two PendingIntents with
                            // their own extras, while a second 12 would update the first with this
                            // intent's extras; FLAG_IMMUTABLE keeps those extras from being
                            // changed when the intent is sent.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, random.nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            builder.setContentIntent(pendingIntent);
                            Notification notification = builder.build();
                            // A fresh id makes this a separate notification; an id equal to one
                            // still on screen replaces that one.
                            manager.notify(random.nextInt(1000), notification);
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            } else {
                // This constructor takes no channel id; devices below 8.0 have no notification
                // channels.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.ic_launch);
                builder.setTicker("点愿");
                builder.setDefaults(Notification.DEFAULT_ALL);

                // Same lookup, filtering and content rules as the 8.0+ branch, applied to the
                // compat builder.
                ApiClient.getInstance().queryFriendInfo(message.getTargetId(), new ApiCallback<FriendInfoBean>() {
                    @Override
                    @SuppressLint("StringFormatMatches")
                    public void onSuccess(FriendInfoBean data) {
                        if (data.getCode() == 0 && data.getData() != null) {
                            builder.setLargeIcon(ImageUtils.loadBitmap(context, data.getData().getAvatar(), R.drawable.ic_head));
                            builder.setContentTitle(data.getData().getUsername());
                            if (content instanceof TextMessage) {
                                TextMessage textMessage = (TextMessage) content;
                                builder.setContentText(textMessage.getContent());
                            } else if (content instanceof ImageMessage) {
                                builder.setContentText("[" + UiUtil.getString(com.daldevel.f4c.view.R.string.picture) + "]");
                            } else if (content instanceof VoiceMessage) {
                                builder.setContentText("[" + UiUtil.getString(com.daldevel.f4c.view.R.string.voice) + "]");
                            } else if (content instanceof VideoMessage) {
                                builder.setContentText("[收到视频]" + ((VideoMessage) content).getVideoName());
                            } else if (content instanceof AddFriendMessage) {
                                builder.setContentText("[添加好友请求]");
                            } else if (content instanceof CoinMessage) {
                                builder.setContentText("[收到D币]" + ((CoinMessage) content).getContent());
                            } else if (content instanceof VideoRequestMessage){
                                VideoRequestMessage videoRequestMessage = (VideoRequestMessage) content;
                                builder.setContentText("[收到视频请求]" + context.getResources().getString(com.daldevel.f4c.view.R.string.want_content, videoRequestMessage.getWant(), videoRequestMessage.getCoin()));
                            }
                            builder.setAutoCancel(true);
                            // Same broadcast action, extras and package as the 8.0+ branch, so
                            // the same receiver handles both.
                            Intent intent = new Intent("com.daldevel.session.receive");
                            intent.putExtra("sessionId", message.getTargetId());
                            intent.putExtra("name", data.getData().getUsername());
                            intent.setPackage(context.getPackageName());

                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, random.nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            builder.setContentIntent(pendingIntent);

                            Notification notification = builder.build();

                            manager.notify(random.nextInt(1000), notification);
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        }
    }
}
