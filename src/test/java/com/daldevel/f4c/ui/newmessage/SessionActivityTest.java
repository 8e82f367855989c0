/*
 * Exercises the one-to-one chat screen end to end against the test server and the IM client. It
 * covers history and live messages; sending text, voice, images and emoji; the wish-confirmation
 * and video-help flows with coin transfers; links, recalls and network changes; and paging older
 * history while replies are still pending. Each test registers Ann and Bob, logs one of them in on
 * the device and opens SessionActivity on the other. To see what the peer sees, a test finishes
 * its chat, logs in as the other user, waits until the IM client reports the expected unread count
 * and opens a second chat. The helpers at the end build store records, query server history over
 * HTTP and wait on IM calls, dialogs and rows.
 */
package com.daldevel.f4c.ui.newmessage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevel.f4c.processor.bean.UploadInfoBean;
import com.daldevel.f4c.processor.bean.message.VideoMessage;
import com.daldevel.f4c.processor.bean.message.VideoRequestMessage;
import com.daldevel.f4c.processor.dutil.db.DownloadDao;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.ui.heartwish.VideoSendActivity;
import com.daldevel.f4c.ui.receivecoin.ObtainCoinActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.me.X5WebViewActivity;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;
import com.daldevel.wish.TestFragmentActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.post;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {

    /**
     * Rebuilt before every test by setUp.
     */
    private WishServer server;
    private Store.User ann;
    private Store.User bob;

    @Before
    public void setUp() {
        server = TestServer.start();
        ann = register(server, "Ann");
        bob = register(server, "Bob");
        // Recording voice and picking media need these runtime permissions; granting them up front
        // keeps permission prompts out of every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void historyIsShownAndIncomingMessagesAreAppended() throws Exception {
        // Posted before Bob logs in, so the chat must show it from history rather than as a live
        // arrival.
        post(server, ann, bob, "RC:TxtMsg", "{\"content\":\"first\"}");
        login(RuntimeEnvironment.getApplication(), bob);
        // Waits until Bob's IM client counts Ann's message as unread, so the chat's history load
        // is sure to find it.
        waitUntilReceived(ann, 1);
        ActivityController<SessionActivity> controller = Robolectric.buildActivity(SessionActivity.class, intent(ann)).setup();
        SessionActivity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        until(() -> count(list) == 1 && "Ann".equals(text(chat.findViewById(R.id.tv_title))));
        // The not-friend bar is visible because Ann and Bob are not friends.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.re_isFriend).getVisibility());

        post(server, ann, bob, "RC:TxtMsg", "{\"content\":\"second\"}");
        until(() -> count(list) == 2);
        assertEquals("first", text(row(list, 0).findViewById(R.id.tvText)));
        assertEquals("second", text(row(list, 1).findViewById(R.id.tvText)));

        ((EditText) chat.findViewById(R.id.etContent)).setText("a draft");
        // Pausing saves the typed draft; a second chat opened on Ann must restore it into the
        // input box.
        controller.pause();
        SessionActivity again = open(ann);
        until(() -> "a draft".equals(text(again.findViewById(R.id.etContent))));
    }

    @Test
    public void textVoiceAndImageReachTheOtherUsersChatInOrder() throws Exception {
        login(RuntimeEnvironment.getApplication(), ann);
        SessionActivity chat = open(bob);
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        ((EditText) chat.findViewById(R.id.etContent)).setText("hi Bob");
        // The sent text appears as the first row once the send completes.
        chat.findViewById(R.id.btnSend).performClick();
        until(() -> count(list) == 1);

        // ivAudio swaps the text box for the hold-to-talk button, which must now be visible.
        chat.findViewById(R.id.ivAudio).performClick();
        View talk = chat.findViewById(R.id.btnAudio);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // A press held for 2 seconds of SystemClock time and then released records and sends one
        // voice message, the second row.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        SystemClock.sleep(2000);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        until(() -> count(list) == 2);

        chat.findViewById(R.id.rlAlbum).performClick();
        // The album entry starts the picture picker for a result; that request is answered below
        // with one chosen file.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("picture", ".png");
        // The picked file is a copy of a real PNG resource, so it decodes as an image and is sent.
        Files.write(picture.toPath(), Files.readAllBytes(new File("src/main/res/drawable/img_error.png").toPath()));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(new LocalMedia(picture.getPath())))));
        // The image is awaited both as a third local row and in the server history, so Bob's side
        // is sure to receive it.
        until(() -> count(list) == 3 && history(bob, ann).contains("RC:ImgMsg"));
        chat.finish();

        login(RuntimeEnvironment.getApplication(), bob);
        // All three messages must be on Bob's IM client before his chat opens.
        waitUntilReceived(ann, 3);
        SessionActivity other = open(ann);
        RecyclerView received = other.findViewById(R.id.rvMsg);
        until(() -> count(received) == 3);
        // Order is kept: the text row, then a voice row holding its audio view, then an image row
        // holding its picture view.
        assertEquals("hi Bob", text(row(received, 0).findViewById(R.id.tvText)));
        assertNotNull(row(received, 1).findViewById(R.id.rlAudio));
        assertNotNull(row(received, 2).findViewById(R.id.bivPic));
    }

    @Test
    public void theWishOwnerConfirmsTheRequestAndTheHelperIsSentToAnswerIt() throws Exception {
        // A request built from another client's JSON keeps the user's name through encode and a
        // fresh decode.
        VideoRequestMessage fromOtherClient = new VideoRequestMessage("{\"want\":\"a film\",\"user\":{\"id\":\"u1\",\"name\":\"Bob\"}}".getBytes(StandardCharsets.UTF_8));
        assertEquals("Bob", fromOtherClient.getUserInfo().getName());
        assertEquals("Bob", new VideoRequestMessage(fromOtherClient.encode()).getUserInfo().getName());
        // Ann's wish is worth 20 coins and starts at status 1.
        Store.Wish wish = wish(ann, 20);
        login(RuntimeEnvironment.getApplication(), ann);
        // send_video_request makes the chat send the attached request, which refers to the wish's
        // id and its 20 coins, as soon as it opens.
        Intent intent = intent(bob).putExtra("video_request", VideoRequestMessage.obtain("a film", "any", wish.id, 20))
                .putExtra("send_video_request", true);
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        until(() -> history(bob, ann).contains("stkj:video_request"));
        // The request is on the server; waiting for the IM calls makes sure the local list has
        // finished adding its one row.
        waitForImCalls();
        assertEquals(1, count(list));
        TextView sure = row(list, 0).findViewById(R.id.tv_sure);
        assertEquals("心愿确认完成", text(sure));
        // Confirming on the owner's side moves the wish to status 2 on the server.
        sure.performClick();
        until(() -> wish.status == 2);

        login(RuntimeEnvironment.getApplication(), bob);
        waitUntilReceived(ann, 1);
        SessionActivity helper = open(ann);
        RecyclerView received = helper.findViewById(R.id.rvMsg);
        until(() -> count(received) == 1);
        // On Bob's side the same request's button starts VideoSendActivity so he can answer with a
        // video.
        row(received, 0).findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(helper).getNextStartedActivity();
        assertEquals(VideoSendActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSentVideoIsUploadedThenSentToTheOtherUser() throws Exception {
        Store.Help help = help(bob, ann, 30, 0);
        // 600 × 1024 bytes of a fixed value, so the server's copy can be compared byte for byte.
        byte[] video = new byte[600 * 1024];
        Arrays.fill(video, (byte) 7);
        File file = File.createTempFile("video", ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video);
        }
        // The help record is given the md5 and length that the upload details below carry.
        help.md5 = "md5-of-video";
        help.length = video.length;
        login(RuntimeEnvironment.getApplication(), bob);
        SessionActivity chat = open(ann);
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        until(() -> list.getAdapter() != null);

        // The upload is started by a send_video broadcast carrying the file and help details, not
        // by a click in the chat.
        BroadcastManager.getInstance(chat).sendParcelable("send_video", UploadInfoBean.obtain("video.mp4", file.getPath(),
                "", help.md5, video.length, 0, 30, help.id, help.id));
        until(() -> count(list) == 1 && "发送成功".equals(text(row(list, 0).findViewById(R.id.tv_stop_video))));
        // After the upload the server marks the help as 1, uploaded, and holds exactly the sent
        // bytes; the video message must then appear in Ann's history.
        assertEquals(1, help.status);
        assertTrue(Arrays.equals(video, help.data));
        until(() -> history(ann, bob).contains("stkj:video"));
    }

    @Test
    public void unlockingAReceivedVideoPaysTheSenderThenItDownloadsAndPlays() throws Exception {
        // A help with status 1 holds the five bytes of "video", which the download must later
        // write to disk.
        Store.Help help = help(bob, ann, 30, 1);
        login(RuntimeEnvironment.getApplication(), ann);
        SessionActivity chat = open(bob);
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        // The size of 5 in the message matches the five bytes the help holds.
        post(server, bob, ann, "stkj:video", "{\"videoName\":\"v.mp4\",\"size\":5,\"helpId\":" + help.id + ",\"coin\":30}");
        until(() -> count(list) == 1 && "解锁视频".equals(text(row(list, 0).findViewById(R.id.tv_stop_video))));

        // The unlock button asks for confirmation; tv_right confirms paying the help's 30 coins.
        row(list, 0).findViewById(R.id.tv_stop_video).performClick();
        clickInDialog(R.id.tv_right);
        until(() -> "下载".equals(text(row(list, 0).findViewById(R.id.tv_stop_video))));
        // 70 and 130 mean 30 coins moved from Ann to Bob, who each started at 100.
        assertEquals(70, ann.coin);
        assertEquals(130, bob.coin);

        row(list, 0).findViewById(R.id.tv_stop_video).performClick();
        // In this dialog the left button starts the download.
        clickInDialog(R.id.tv_left);
        until(() -> "播放".equals(text(row(list, 0).findViewById(R.id.tv_stop_video))));
        row(list, 0).findViewById(R.id.tv_stop_video).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // play_url is a local file path whose content is the downloaded five bytes.
        assertEquals("video", new String(Files.readAllBytes(new File(play.getStringExtra("play_url")).toPath())));
    }

    @Test
    public void unlockingWithTooFewCoinsOffersToObtainCoins() throws Exception {
        // 300 coins is more than Ann's 100, so the unlock cannot be paid.
        Store.Help help = help(bob, ann, 300, 1);
        login(RuntimeEnvironment.getApplication(), ann);
        SessionActivity chat = open(bob);
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        post(server, bob, ann, "stkj:video", "{\"videoName\":\"v.mp4\",\"size\":5,\"helpId\":" + help.id + ",\"coin\":300}");
        until(() -> count(list) == 1 && "解锁视频".equals(text(row(list, 0).findViewById(R.id.tv_stop_video))));

        row(list, 0).findViewById(R.id.tv_stop_video).performClick();
        clickInDialog(R.id.tv_right);
        // A second dialog follows the refused payment, offering to obtain coins through its
        // tv_bottom button.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom) != null);
        clickInDialog(R.id.tv_bottom);
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ObtainCoinActivity.class.getName(), next.getComponent().getClassName());
        // Ann still has 100 coins, so a refused unlock moves none.
        assertEquals(100, ann.coin);
    }

    @Test
    public void addingTheOtherUserAsFriendAndOpeningTheVideoTransfers() throws Exception {
        login(RuntimeEnvironment.getApplication(), ann);
        SessionActivity chat = open(bob);
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        // The not-friend bar appears only after the friendship check answers.
        until(() -> chat.findViewById(R.id.re_isFriend).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.bt_addFriend).performClick();
        // Adding hides the bar and inserts one notification row, and the friendship reaches Ann's
        // server record.
        until(() -> chat.findViewById(R.id.re_isFriend).getVisibility() == View.GONE && count(list) == 1);
        assertTrue(ann.friends.contains(bob.user_id));
        assertEquals("已经添加对方为好友", text(row(list, 0).findViewById(R.id.tvNotification)));

        // The title bar's tv_right opens the video page inside TestFragmentActivity, naming the
        // fragment class in CLZ_NAME.
        chat.findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(TestFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.daldevel.f4c.ui.sendvideo.VideoFragment", next.getStringExtra("CLZ_NAME"));
    }

    @Test
    public void aChosenEmojiIsTypedAndReachesTheOtherUsersChat() throws Exception {
        login(RuntimeEnvironment.getApplication(), ann);
        SessionActivity chat = open(bob);
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        // The first child of the emotion layout holds the emoji cells; each cell's text is the
        // emoji itself.
        ViewGroup emoji = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.elEmotion)).getChildAt(0);
        String first = text(emoji.getChildAt(0));
        emoji.getChildAt(0).performClick();
        // Choosing an emoji only types it into the input box; sending is a separate tap.
        assertEquals(first, text(chat.findViewById(R.id.etContent)));
        chat.findViewById(R.id.btnSend).performClick();
        until(() -> count(list) == 1 && history(bob, ann).contains("RC:TxtMsg"));
        chat.finish();

        login(RuntimeEnvironment.getApplication(), bob);
        waitUntilReceived(ann, 1);
        RecyclerView received = open(ann).findViewById(R.id.rvMsg);
        until(() -> count(received) == 1);
        assertEquals(first, text(row(received, 0).findViewById(R.id.tvText)));
    }

    @Test
    public void aLinkInATextMessageOpensTheWebPage() throws Exception {
        login(RuntimeEnvironment.getApplication(), ann);
        SessionActivity chat = open(bob);
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        post(server, bob, ann, "RC:TxtMsg", "{\"content\":\"see https://example.com/a now\"}");
        until(() -> count(list) == 1);
        TextView textView = row(list, 0).findViewById(R.id.tvText);
        // A tap on the link: the TextView's LinkMovementMethod runs the first ClickableSpan there.
        int at = textView.getText().toString().indexOf("example");
        ((Spanned) textView.getText()).getSpans(at, at, ClickableSpan.class)[0].onClick(textView);
        // The link ends at the space, so the trailing word is not part of the URL passed to
        // X5WebViewActivity.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/a", next.getStringExtra("url"));
    }

    @Test
    public void inAnEmptyChatThePlusKeyTheInputBoxAndTheVoiceKeyWork() {
        login(RuntimeEnvironment.getApplication(), ann);
        SessionActivity chat = open(bob);
        // Panels switch through main-looper work, so each click is followed by 100 ms of looper
        // time before checking.
        chat.findViewById(R.id.ivMore).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.llMore).getVisibility());
        chat.findViewById(R.id.etContent).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        chat.findViewById(R.id.ivAudio).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btnAudio).getVisibility());
        // None of the toggles sends anything, so the list stays empty.
        assertEquals(0, count(chat.findViewById(R.id.rvMsg)));
    }

    @Test
    public void aRecalledMessageShowsWhoRecalledIt() throws Exception {
        login(RuntimeEnvironment.getApplication(), ann);
        SessionActivity chat = open(bob);
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        // A recall notice whose operator is Bob himself shows as a notification row about the
        // other side.
        post(server, bob, ann, "RC:RcNtf", "{\"operatorId\":\"" + bob.rc_id + "\"}");
        until(() -> count(list) == 1);
        assertEquals("对方撤回了一条消息", text(row(list, 0).findViewById(R.id.tvNotification)));
    }

    @Test
    public void aPickedFileThatIsNoImageIsLeftAsItIsAndNotSent() throws Exception {
        // With invalid image data disallowed, the text file below fails to decode as a bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        login(RuntimeEnvironment.getApplication(), ann);
        SessionActivity chat = open(bob);
        chat.findViewById(R.id.rlAlbum).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        File notes = File.createTempFile("notes", ".png");
        Files.write(notes.toPath(), "my notes".getBytes(StandardCharsets.UTF_8));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(new LocalMedia(notes.getPath())))));
        // The file is left as it was picked, not rewritten, and no message row is added.
        assertEquals("my notes", new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8));
        assertEquals(0, count(chat.findViewById(R.id.rvMsg)));
    }

    @Test
    public void aRefusedResumeClosesItsDialogAndTheVideoPromptsOnceOnANetworkChange() {
        login(RuntimeEnvironment.getApplication(), ann);
        SessionActivity chat = open(bob);
        Message video = Message.obtain(bob.rc_id, Conversation.ConversationType.PRIVATE,
                new VideoMessage("{\"videoName\":\"v.mp4\",\"helpId\":0}".getBytes(StandardCharsets.UTF_8)));
        // The same code and message are passed twice; afterwards the latest dialog must no longer
        // be showing.
        chat.notifyInteraction(475959, video);
        chat.notifyInteraction(475959, video);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());

        // After one network change exactly one TDialog fragment exists, so the video prompt is
        // shown once, not once per message or per notification.
        network(2);
        assertEquals(1, chat.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TDialog).count());
    }

    @Test
    public void videoStatusesAndUnlocksReachTheirOwnMessagesWhileOlderHistoryIsPrepended() throws Exception {
        Store.Help help = help(bob, ann, 30, 1);
        // 21 messages from Bob; indices 3 and 16 are videos, and only index 3 is tied to the
        // locked help.
        for (int i = 0; i < 21; i++) {
            post(server, bob, ann, i == 3 || i == 16 ? "stkj:video" : "RC:TxtMsg", i == 3 || i == 16
                    ? "{\"videoName\":\"v" + i + ".mp4\",\"helpId\":" + (i == 3 ? help.id : 0) + "}" : "{\"content\":\"t" + i + "\"}");
        }
        login(RuntimeEnvironment.getApplication(), ann);
        // All 21 must be on Ann's device before the chat opens, so paging reads local history.
        waitUntilReceived(bob, 21);
        SessionActivity chat = open(bob);
        RecyclerView list = chat.findViewById(R.id.rvMsg);
        // The first page holds the newest five messages, indices 16 to 20, with v16 at position 0.
        until(() -> count(list) == 5);

        // A video arrives, then a page is prepended before its status answers.
        Message arrived = Message.obtain(bob.rc_id, Conversation.ConversationType.PRIVATE,
                new VideoMessage(("{\"videoName\":\"new.mp4\",\"helpId\":" + help.id + "}").getBytes(StandardCharsets.UTF_8)));
        arrived.setMessageId(99999);
        // The video arrives through the update_current_session broadcast, as a live message would,
        // and is appended after the five rows.
        BroadcastManager.getInstance(chat).sendParcelable("update_current_session", arrived);
        // The prepend starts before the arrived video's status answers; that status must still
        // reach the video at its new position 10.
        chat.onBGARefreshLayoutBeginRefreshing(null);
        until(() -> count(list) == 11 && !TextUtils.isEmpty(((VideoMessage) content(list, 10)).getUrl()));
        // Five older messages shifted v16 from position 0 to 5.
        assertEquals("v16.mp4", ((VideoMessage) content(list, 5)).getVideoName());

        // It is unlocked while a page is being prepended, before the unlock answers.
        row(list, 10).findViewById(R.id.tv_stop_video).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_right) != null);
        View unlock = ShadowDialog.getLatestDialog().findViewById(R.id.tv_right);
        // The unlock dialog is already open; a prepend starts before confirming, so the unlock
        // reply lands after the rows have shifted by five more.
        chat.onBGARefreshLayoutBeginRefreshing(null);
        unlock.performClick();
        until(() -> count(list) == 17 && ann.coin == 70);
        // Position 10 now holds v16, which must not take the unlocked status meant for the arrived
        // video that moved past it.
        assertEquals("v16.mp4", ((VideoMessage) content(list, 10)).getVideoName());
        assertNotEquals(2, ((VideoMessage) content(list, 10)).getRightStatus());

        // Right after a page is prepended, another is asked for; it comes before the statuses
        // the first one asked for.
        chat.onBGARefreshLayoutBeginRefreshing(null);
        // Posting to the main looper runs the second request right after the first and before the
        // first page's status lookups answer.
        new Handler(Looper.getMainLooper()).post(() -> chat.onBGARefreshLayoutBeginRefreshing(null));
        // Both pages are in: t0 to t2 sit at positions 0 to 2 and the locked v3 at 3, whose URL
        // must still be filled.
        until(() -> count(list) == 23 && !TextUtils.isEmpty(((VideoMessage) content(list, 3)).getUrl()));
        assertEquals("t2", ((TextMessage) content(list, 2)).getContent());
    }

    @SuppressWarnings("unchecked")
    private static MessageContent content(RecyclerView list, int position) {
        return ((AdapterForRecyclerView<Message>) list.getAdapter()).getData().get(position).getContent();
    }

    /** The device joins a network of that type; the app's connectivity receiver tells its listeners. */
    private static void network(int type) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast reaches the app's receiver; the always-true until gives that
        // queued work a pass before the caller checks state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> true);
    }

    /** Waits until what this app asked of the IM client so far has been answered (it answers in order). */
    static void waitForImCalls() {
        // Because the IM client answers in order, a history query for an unknown target returns
        // only after every earlier call; success and error both count as answered.
        AtomicBoolean answered = new AtomicBoolean();
        RongIMClient.getInstance().getRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, "nobody", 0, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        answered.set(true);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        answered.set(true);
                    }
                });
        until(answered::get);
    }

    /** Waits until this app's IM client holds that many unread messages from the user. */
    private static void waitUntilReceived(Store.User from, int count) {
        // until re-runs this lambda, so each poll sends a fresh conversation query and reads the
        // count from the latest reply received, which may be one poll behind.
        AtomicInteger unread = new AtomicInteger();
        until(() -> {
            RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    for (Conversation conversation : conversations) {
                        if (from.rc_id.equals(conversation.getTargetId())) {
                            unread.set(conversation.getUnreadMessageCount());
                        }
                    }
                }

                // Errors leave the last count in place, and the next poll simply tries again.
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
            return unread.get() >= count;
        });
    }

    private Store.Wish wish(Store.User owner, int coin) {
        Store.Wish wish = new Store.Wish();
        // Ids come from the store's shared counter, so they cannot clash with records the app
        // creates during the test.
        wish.id = server.store.nextId();
        wish.owner = owner;
        wish.title = "a film";
        wish.coin = coin;
        // Status 1 is the starting state that confirmation moves to 2.
        wish.status = 1;
        server.store.wishes.add(wish);
        return wish;
    }

    /** A video sent by helper to receiver: status 0 still uploading, 1 uploaded and locked. */
    private Store.Help help(Store.User helper, Store.User receiver, int pay, int status) {
        Store.Help help = new Store.Help();
        help.id = server.store.nextId();
        help.helper = helper;
        help.receiver = receiver;
        help.pay = pay;
        help.status = status;
        help.fileName = "v.mp4";
        // Only uploaded helps get the five bytes of "video", so a download has content; a
        // still-uploading help has no data until the upload fills it.
        if (status == 1) {
            help.data = "video".getBytes();
            help.length = help.data.length;
        }
        server.store.helps.add(help);
        return help;
    }

    /** The kinds of the messages between the two users, as the server holds them for the first. */
    private String history(Store.User user, Store.User other) {
        // Asks as the first user, with their IM token, for the last 20 messages with the other;
        // callers only look for message type names in the raw body.
        Request request = new Request.Builder().url(server.base() + "im/history?count=20&target=" + other.rc_id)
                .header("token", user.rc_token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            // An IO failure becomes a test failure instead of a checked exception the callers
            // would have to declare.
            throw new AssertionError(e);
        }
    }

    private static void clickInDialog(int id) {
        // Dialogs appear after asynchronous replies, so this waits for the latest dialog to hold
        // the wanted view before clicking it.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Gives the click's follow-up work one pass before returning.
        until(() -> true);
    }

    private Intent intent(Store.User other) {
        // SessionActivity reads the peer's IM id and display name from these extras.
        return new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("id", other.rc_id).putExtra("name", other.username);
    }

    private SessionActivity open(Store.User other) {
        return Robolectric.buildActivity(SessionActivity.class, intent(other)).setup().get();
    }

    private static int count(RecyclerView list) {
        // -1 before an adapter is attached, so until conditions that compare counts stay false
        // instead of throwing.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(View view) {
        // A null view reads as empty, so polls tolerate rows that are not bound yet.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Fails with the position instead of returning null, since callers chain findViewById on
        // the result.
        assertNotNull("no row " + position, row);
        return row;
    }
}
