/*
 * Runs one chat conversation screen. It reads the peer id, name and session type from the
 * launching intent and wires the input bar: text, hold-to-talk voice recording, an emoji panel,
 * and a "more" panel with album, camera, location and video entries. Most user actions and
 * lifecycle events are passed to notifyInteraction as a numeric code plus arguments. The ChatView
 * overrides (loadMessage, addLastItem, the status and video progress updates, the dialogs) write
 * changes back into the adapter's list. Each update finds the message by id, replaces it at the
 * same index and calls notifyDataChanged so the row binds again. The five broadcast names
 * registered in initSession are unregistered by the same names in onDestroy.
 */
package com.daldevel.f4c.view.newmessage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.lqr.emoji.EmotionLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.FriendInfoBean;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.UserCache;
import com.daldevel.f4c.processor.bean.message.AddFriendMessage;
import com.daldevel.f4c.processor.bean.message.CoinMessage;
import com.daldevel.f4c.processor.bean.message.VideoMessage;
import com.daldevel.f4c.processor.bean.message.VideoRequestMessage;
import com.daldevel.f4c.processor.db.FriendCache;
import com.daldevel.f4c.processor.db.model.Friend;
import com.daldevel.f4c.processor.dutil.file.FileUtils;
import com.daldevel.f4c.processor.upload.UploadRunnable;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.MediaKeys;
import com.daldevel.f4c.processor.util.NetworkUtil;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.TimeFormatter;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageCompressor;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.BubbleImageView;
import com.daldevel.f4c.view.widget.imagewatch.DefaultImageWatchLoader;
import com.daldevel.f4c.view.widget.imagewatch.ImageWatchHelper;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Uses the BGARefreshLayout delegate so that a pull-down on the list sends code 475944 with true.
 * The emoji listener's selection callbacks are empty. ChatView supplies the view-update methods
 * further down, which all work on the SessionAdapter created by the first loadMessage call.
 */
public class SessionActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, com.lqr.emoji.IEmotionSelectedListener, ChatView {
    /**
     * onActivityResult below only acts on PictureConfig.CHOOSE_REQUEST, which both the album and
     * the camera pickers in initListener use. These three request codes are not checked there.
     */
    public static final int REQUEST_TAKE_PHOTO = 1001;
    public static final int REQUEST_IMAGE_PICKER = 1000;
    public static final int REQUEST_SEND_VIDEO = 1002;
    /**
     * Values for the sessionType extra. initSession maps 1, 3 and 6 to the private,
     * group and system conversation types, and any other value keeps PRIVATE.
     */
    public static final int SESSION_TYPE_PRIVATE = 1;
    public static final int SESSION_TYPE_GROUP = 3;
    public static final int SESSION_TYPE_SYSTEM = 6;


    private TextView titleView;
    private View backView;
    private TextView rightView;

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;

    private BGARefreshLayout refreshLayout;
    private CustomRecyclerView messageList;
    private ImageView audioIcon;
    private Button audioButton;
    private EditText inputEdit;
    private ImageView emoIcon;
    private ImageView moreIcon;
    private Button sendButton;

    private FrameLayout emotionContainer;
    private EmotionLayout emotionLayout;
    private LinearLayout moreLayout;

    private RelativeLayout albumLayout;
    private RelativeLayout takePhotoLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout videoLayout;
    private RelativeLayout addFriendLayout;
    private Button addFriendButton;

    /**
     * Created in initEmotionInput, which initSession calls after initAudioRecorder and
     * registerReceivers. Every use in this class null-checks it first.
     */
    private com.lqr.emoji.EmotionKeyboard emotionKeyboard;
    /**
     * Conversation id from the "id" extra. It keys unread clearing, typing status, friend queries
     * and the filtering of incoming broadcast messages, so initSession reads it before any of
     * those start.
     */
    private String targetId;
    private String sessionName;
    /**
     * Stays PRIVATE unless initSession maps sessionType to GROUP or SYSTEM. It is compared against
     * the type in typing-status callbacks, so a wrong value would hide typing indicators.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    /**
     * One-shot flag read by onResume. When true, that resume leaves the input's focus alone and
     * resets the flag, so the next resume clears focus again.
     */
    private boolean ignoreNextResume = false;

    private int sessionType;

    private SessionAdapter adapter;
    /**
     * Overwritten with the picker's result in onActivityResult and passed back to the camera
     * picker through selectionMedia, so the camera sees the most recent selection.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private ImageWatchHelper imageWatcher;
    /**
     * Set only when the friend query reports a non-friend (is_friend 0) that is not the
     * "official_1000" account. The add-friend button does nothing while this is null.
     */
    private FriendInfoBean.DataBean friendData;
    /**
     * Gates the network fallback in bindAvatar for senders missing from FriendCache. It is set to
     * true again whenever a broadcast delivers a message for this conversation.
     */
    private boolean allowFetchUser = true;
    private VideoRequestMessage videoRequest;
    /**
     * These pending flags are read from the intent and reset right after their one action fires,
     * so each intent request runs once per initSession.
     */
    private boolean addFriendPending;
    private boolean startVideoPending;
    private boolean sendVideoRequestPending;
    /**
     * From the "helpId" extra, 0 when absent. It is sent with targetId under 475957 only when
     * "isStartVideo" is true.
     */
    private int helpId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The layout must be in place before initSession, because initSession looks up every view
        // by id and attaches listeners to them at once.
        setContentView(R.layout.activity_session);
        initSession();
    }

    private void initSession(){
        targetId = getIntent().getStringExtra("id");
        sessionName = getIntent().getStringExtra("name");
        sessionType = getIntent().getIntExtra("sessionType",SESSION_TYPE_PRIVATE);
        switch (sessionType) {
            case SESSION_TYPE_PRIVATE:
                conversationType = Conversation.ConversationType.PRIVATE;
                break;
            case SESSION_TYPE_GROUP:
                conversationType = Conversation.ConversationType.GROUP;
                break;
            case SESSION_TYPE_SYSTEM:
                conversationType = Conversation.ConversationType.SYSTEM;
                break;
        }

        // All findViewById calls come before any listener setup below. A view id missing from
        // activity_session would surface later as a null view when its listener is set.
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.img_back);
        rightView = findViewById(R.id.tv_right);

        rootLayout = findViewById(R.id.llRoot);
        contentLayout = findViewById(R.id.llContent);
        refreshLayout = findViewById(R.id.refreshLayout);
        messageList = findViewById(R.id.rvMsg);
        audioIcon = findViewById(R.id.ivAudio);
        audioButton = findViewById(R.id.btnAudio);
        inputEdit = findViewById(R.id.etContent);
        emoIcon = findViewById(R.id.ivEmo);
        moreIcon = findViewById(R.id.ivMore);
        sendButton = findViewById(R.id.btnSend);
        emotionContainer = findViewById(R.id.flEmotionView);
        emotionLayout = findViewById(R.id.elEmotion);
        moreLayout = findViewById(R.id.llMore);
        albumLayout = findViewById(R.id.rlAlbum);
        takePhotoLayout = findViewById(R.id.rlTakePhoto);
        locationLayout = findViewById(R.id.rlLocation);
        videoLayout = findViewById(R.id.rlVideo);
        addFriendLayout = findViewById(R.id.re_isFriend);
        addFriendButton = findViewById(R.id.bt_addFriend);
        // The right title view is labelled here, and its click sends the bare code 475950 (see
        // initListener).
        backView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("视频管理");
        // The recorder and image watcher are configured before the listeners that use them. The
        // audio button's touch handler and image clicks call into them directly.
        initAudioRecorder();
        imageWatcher = ImageWatchHelper.with(this, new DefaultImageWatchLoader());
        registerReceivers();
        // EmotionLayout is attached to inputEdit here, and initEmotionInput then binds the same
        // edit text, the content area and both toggle icons to EmotionKeyboard. Both steps are
        // needed for emoji input and panel switching.
        emotionLayout.attachEditText(inputEdit);//绑定输入框
        initEmotionInput();

        initRefreshLayout();
        // initListener is public but is only called here, after the refresh layout has its
        // delegate.
        this.initListener();

        // 初始化会话并加载消息
        notifyInteraction(475940, targetId, conversationType);
        // The false argument separates this first load, and the "refresh_current_session"
        // broadcast, from a user pull-down, which sends true under the same code.
        notifyInteraction(475944, false);
        notifyInteraction(475943);
        // Fetches the peer's profile to set the title and decide whether the add-friend bar shows.
        // The result arrives asynchronously, after the steps below have already run.
        loadFriendInfo();

        // The intent-driven actions run last, once the session codes have been sent. Each one
        // checks its own boolean extra and fires at most once.
        handleVideoRequestIntent();
        handleAddFriendIntent();
        handleStartVideoIntent();
    }

    private void handleVideoRequestIntent(){
        if(getIntent() != null){
            // Reads both extras whenever an intent is present. videoRequest keeps the parcelable
            // even when the flag is false, but it is only sent, with targetId under 475952, when
            // "send_video_request" is true.
            sendVideoRequestPending = getIntent().getBooleanExtra("send_video_request", false);
            videoRequest = getIntent().getParcelableExtra("video_request");
            if(sendVideoRequestPending){
                notifyInteraction(475952, videoRequest, targetId);
                sendVideoRequestPending = false;
            }
        }
    }
    //加好友
    private void handleAddFriendIntent(){
        if(getIntent() != null){
            // A true "isAddFriend" extra sends targetId under 475946 once. The flag is reset
            // immediately, so the field never stays true after this method.
            addFriendPending = getIntent().getBooleanExtra("isAddFriend", false);
            if(addFriendPending){
                notifyInteraction(475946, targetId);
                addFriendPending = false;
            }
        }
    }
    //开启视频
    private void handleStartVideoIntent(){
        if(getIntent() != null){
            // helpId is stored even when "isStartVideo" is false, but it only leaves this method
            // with code 475957 when the flag is set.
            helpId = getIntent().getIntExtra("helpId", 0);
            startVideoPending = getIntent().getBooleanExtra("isStartVideo", false);
            if(startVideoPending){
                startVideoPending = false;
                notifyInteraction(475957, targetId, helpId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is cleared on every resume unless ignoreNextResume was set. That flag is consumed
        // by exactly one resume.
        if (!ignoreNextResume) {
            inputEdit.clearFocus();
        } else {
            ignoreNextResume = false;
        }

        // Marks the conversation's messages as read each time the screen resumes. Both callbacks
        // are empty, so the outcome is ignored.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops any voice message playing through AudioPlayManager, so playback started from a row
        // does not continue after the screen leaves the foreground.
        com.lqr.audio.AudioPlayManager.getInstance().stopPlay();

        // Hands the current input text, possibly an empty string, to notifyInteraction under
        // 475942 on every pause.
        notifyInteraction(475942, inputEdit.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the five named receivers registered in registerReceivers. The typing and recall
        // listeners set on RongIMClient are not touched here.
        unregisterReceivers();
        // Clears the activity's intent, so the getIntent() checks in the handle*Intent methods see
        // null from here on.
        setIntent(null);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the image watcher first. The activity only handles it when
        // handleBackPressed returns false.
        if (!imageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // Only the CHOOSE_REQUEST result is handled, and the selection replaces
                // selectedMedia so the camera picker can preselect it next time.
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia localMedia : selectedMedia) {
                    // Each picked item is sent separately under 475937, with the compressed image
                    // from ImageCompressor and the original file at the same path. Nine album
                    // picks make nine calls.
                    notifyInteraction(475937, ImageCompressor.compressImage(localMedia.getPath()),new File(localMedia.getPath()));
                }
                break;
        }
    }

    //拉取好友信息
    private void loadFriendInfo() {
        // Called on start, on the "update_current_session_name" broadcast and when the typing
        // collection becomes empty. The last case restores the title after "typing…" text replaced
        // it.
        ApiClient.getInstance().queryFriendInfo(targetId, new ApiCallback<FriendInfoBean>() {
            @Override
            public void onSuccess(FriendInfoBean bean) {

                if (bean.getCode() == 0 && bean.getData() != null) {
                    // Shows the add-friend bar only when the server reports is_friend 0 and the id
                    // is not "official_1000". Any other response with code 0 hides it and disables
                    // the button.
                    if (bean.getData().getIs_friend() == 0 && !bean.getData().getRc_id().equals("official_1000")) {
                        addFriendLayout.setVisibility(View.VISIBLE);
                        friendData = bean.getData();
                        addFriendButton.setEnabled(true);
                    } else {
                        addFriendLayout.setVisibility(View.GONE);
                        addFriendButton.setEnabled(false);
                    }
                    // The title is set from username in both branches, as long as the response
                    // code is 0 and data is present.
                    titleView.setText(bean.getData().getUsername());
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
        // The click listener is set again on every call, replacing the previous one. It reads
        // friendData at click time, so it uses whatever the latest non-friend response stored.
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (friendData != null) {
                    // Passes the peer's rc_id, rc_token and friend_from under 475953.
                    notifyInteraction(475953, friendData.getRc_id(), friendData.getRc_token(), friendData.getFriend_from());
                }
            }
        });
    }

    /*注册广播*/
    private void registerReceivers() {
        BroadcastManager.getInstance(this).register("update_current_session", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without a "result" Message are ignored.
                Message message = intent.getParcelableExtra("result");
                if (message == null) {
                    return;
                }

                // Only messages whose targetId matches this conversation are passed on under
                // 475941. allowFetchUser is set to true first so the new row can fetch a missing
                // avatar.
                if (message.getTargetId().equals(targetId)) {
                    allowFetchUser = true;
                    notifyInteraction(475941, message);
                }
            }
        });

        BroadcastManager.getInstance(this).register("refresh_current_session", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Same code and argument as the initial load in initSession, not the true of a
                // pull-down.
                notifyInteraction(475944, false);
            }
        });

        BroadcastManager.getInstance(this).register("update_current_session_name", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refetching friend info also re-evaluates the add-friend bar, not just the title.
                loadFriendInfo();
            }
        });

        BroadcastManager.getInstance(this).register("close_current_session", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any sender of "close_current_session" finishes this screen, whatever the
                // conversation.
                finish();
            }
        });
        // The empty receiver is registered under the spelling "add_frined", and
        // unregisterReceivers uses the same string. Both must change together or the receiver
        // stays registered.
        BroadcastManager.getInstance(this).register("add_frined", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        });



        // The typing listener is set on RongIMClient rather than through BroadcastManager, so
        // unregisterReceivers does not remove it. It ignores events for other conversation types
        // or ids.
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> collection) {
                if (type.equals(conversationType) && targetId.equals(SessionActivity.this.targetId)) {
                    // A non-empty collection means someone is typing. Only the first status from
                    // the iterator is inspected, even if several users are typing.
                    int count = collection.size();
                    if (count > 0) {
                        // 取得最新正在输入的用户
                        Iterator<TypingStatus> it = collection.iterator();
                        TypingStatus status = it.next();
                        String objectName = status.getTypingContentType();

                        // The MessageTag values of TextMessage and VoiceMessage are the object
                        // names compared with getTypingContentType. A typing type matching neither
                        // leaves the title unchanged.
                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                        // 匹配对方正在输入的是文本消息还是语音消息
                        if (objectName.equals(textTag.value())) {
                            titleView.setText(UiUtil.getString(R.string.SET_TEXT_TYPING_TITLE));
                        } else if (objectName.equals(voiceTag.value())) {
                            titleView.setText(UiUtil.getString(R.string.SET_VOICE_TYPING_TITLE));
                        }
                    } else {
                        // An empty collection means typing stopped, so the title is restored by
                        // refetching friend info rather than from a stored name.
                        loadFriendInfo();
                    }
                }
            }
        });
        RongIMClient.setOnRecallMessageListener(new RongIMClient.OnRecallMessageListener() {
            @Override
            public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {
                // Every recall notification returns false, and nothing in the list changes from
                // this listener.
                return false;
            }
        });
    }

    private void unregisterReceivers() {
        // The names must match registerReceivers exactly, one call per registered name.
        BroadcastManager.getInstance(this).unregister("update_current_session");
        BroadcastManager.getInstance(this).unregister("refresh_current_session");
        BroadcastManager.getInstance(this).unregister("update_current_session_name");
        BroadcastManager.getInstance(this).unregister("close_current_session");
        BroadcastManager.getInstance(this).unregister("add_frined");
    }

    public void initListener() {
        // This activity is the emoji selection listener, but its onEmojiSelected and
        // onStickerSelected bodies are empty. The add and setting buttons are made visible and
        // their clicks only show a toast.
        emotionLayout.setEmotionSelectedListener(this);
        emotionLayout.setEmotionAddVisiable(true);
        emotionLayout.setEmotionSettingVisiable(true);

        emotionLayout.setEmotionExtClickListener(new com.lqr.emoji.IEmotionExtClickListener() {
            @Override
            public void onEmotionAddClick(View view) {
                UiUtil.showToast("add");
            }

            @Override
            public void onEmotionSettingClick(View view) {
                UiUtil.showToast("setting");
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow finishes directly, so the image watcher check in onBackPressed
                // does not apply to it.
                finish();
            }
        });

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyInteraction(475950);
            }
        });

        // Only ACTION_DOWN closes the panels and keyboard. Returning false leaves the touch to the
        // normal view handling.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideAllPanels();
                        break;
                }
                return false;
            }
        });

        // Every touch event on the list, including moves, hides all panels. Returning false lets
        // the RecyclerView still scroll on the same gesture.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideAllPanels();
                return false;
            }
        });

        audioIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice input needs RECORD_AUDIO. If it is denied, only a toast shows and the
                // input mode does not change.
                new RxPermissions(SessionActivity.this)
                        .request(Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Observer<Boolean>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    // The audio icon toggles modes. If the hold-to-talk button is
                                    // visible the bar switches back to text and opens the soft
                                    // keyboard, otherwise it switches to voice and hides both
                                    // panels.
                                    if (audioButton.isShown()) {
                                        showTextInput();
                                        inputEdit.requestFocus();
                                        if (emotionKeyboard != null) {
                                            emotionKeyboard.showSoftInput();
                                        }
                                    } else {
                                        inputEdit.clearFocus();
                                        showVoiceInput();
                                        hideEmotionPanel();
                                        hideMorePanel();
                                    }
                                    // The scroll to the last item is posted 50 ms later instead of
                                    // running at once, so it runs after the input bar's visibility
                                    // changes above.
                                    UiUtil.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
                                        }
                                    }, 50);
                                } else {
                                    Toast.makeText(SessionActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check trims the text, so only spaces still show the "more" icon. For example
                // "  " has trimmed length 0, while " a" shows the send button.
                if (inputEdit.getText().toString().trim().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    moreIcon.setVisibility(View.GONE);

                    // A text typing status goes out on every change that leaves non-blank text,
                    // including each typed character.
                    RongIMClient.getInstance().sendTypingStatus(conversationType, targetId, TextMessage.class.getAnnotation(MessageTag.class).value());
                } else {
                    sendButton.setVisibility(View.GONE);
                    moreIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input click and the focus change below both post the same 50 ms scroll to
                // the last row, so the newest message stays visible when the keyboard opens or
                // closes.
                UiUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
                    }
                }, 50);
            }
        });

        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                UiUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
                    }
                }, 50);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the untrimmed text under 475936. Emptying the box is left to
                // clearEditText, which the ChatView side calls.
                notifyInteraction(475936, inputEdit.getText().toString());
            }
        });

        // Hold-to-talk: down starts recording, up or cancel stops and releases the recorder, and
        // moves switch between cancel and continue states depending on where the finger is.
        audioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        com.lqr.audio.AudioRecordManager.getInstance(SessionActivity.this).startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        com.lqr.audio.AudioRecordManager.getInstance(SessionActivity.this).stopRecord();
                        com.lqr.audio.AudioRecordManager.getInstance(SessionActivity.this).destroyRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // isOutsideView decides cancellation from screen coordinates, so the
                        // record button can be dragged off to the left, right or upward to cancel.
                        boolean isCancel = isOutsideView(v, event);
                        if (isCancel) {
                            com.lqr.audio.AudioRecordManager.getInstance(SessionActivity.this).willCancelRecord();
                        } else {
                            com.lqr.audio.AudioRecordManager.getInstance(SessionActivity.this).continueRecord();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        com.lqr.audio.AudioRecordManager.getInstance(SessionActivity.this).stopRecord();
                        com.lqr.audio.AudioRecordManager.getInstance(SessionActivity.this).destroyRecord();
                        break;
                }

                // Returning true consumes every event on the button, so it receives the full
                // down–move–up sequence.
                return true;
            }
        });

        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The storage permission result only affects the picture cache: on grant the
                // picker's cache directory is emptied, on denial a toast shows.
                new RxPermissions(SessionActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    PictureFileUtils.deleteCacheDirFile(SessionActivity.this);
                                } else {
                                    Toast.makeText(SessionActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // Opens the image gallery for 1 to 9 images in a 4-column grid, with compression
                // on, GIFs and the in-gallery camera off, and thumbnails loaded at 160×160. The
                // result comes back to onActivityResult as CHOOSE_REQUEST.
                PictureSelector.create(SessionActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(9)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(2)
                        .previewImage(true)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(true)
                        .synOrAsy(true)
                        .glideOverride(160, 160)
                        .hideBottomControls(false)
                        .isGif(false)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        takePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RxPermissions(SessionActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    PictureFileUtils.deleteCacheDirFile(SessionActivity.this);
                                } else {
                                    Toast.makeText(SessionActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // Opens the camera for a single image, uncompressed and uncropped, preselecting
                // the current selectedMedia. It returns through the same CHOOSE_REQUEST path as
                // the album, so onActivityResult treats both alike.
                PictureSelector.create(SessionActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionMode(1)
                        .previewImage(true)
                        .previewVideo(false)
                        .enablePreviewAudio(false)
                        .isCamera(false)
                        .enableCrop(false)
                        .compress(false)
                        .glideOverride(160, 160)
                        .hideBottomControls(false)
                        .isGif(false)
                        .selectionMedia(selectedMedia)
                        .previewEggs(false)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location entry only shows a toast.
                UiUtil.showToast("即将上线，敬请期待");
            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs both storage permissions. On denial only a toast shows.
                new RxPermissions(SessionActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    // The "official_1000" account is refused with a toast before
                                    // any lookup.
                                    if ("official_1000".equals(targetId)) {
                                        UiUtil.showToast("系统客服不支持发送电影");
                                    } else {

                                        // The cached Friend is preferred. Its client id, operate
                                        // id and friend_from go out under 475939 without a network
                                        // call.
                                        Friend friend = FriendCache.getInstance().findFriend(targetId);
                                        if (friend != null) {
                                            notifyInteraction(475939, friend.getClient_id(), friend.getOperate_id(), friend.getFriend_from());
                                        } else {
                                            // With no cached friend, the same three fields are
                                            // fetched from the friend-info endpoint. A response
                                            // code other than 0, missing data or an error sends
                                            // nothing.
                                            ApiClient.getInstance().queryFriendInfo(targetId, new ApiCallback<FriendInfoBean>() {
                                                @Override
                                                public void onSuccess(FriendInfoBean bean) {

                                                    if (bean.getCode() == 0 && bean.getData() != null) {

                                                        notifyInteraction(475939, bean.getData().getClient_id(), bean.getData().getOperate_id(), bean.getData().getFriend_from());
                                                    }
                                                }

                                                @Override
                                                public void onError(String errorMessage) {

                                                }
                                            });
                                        }

                                    }
                                } else {
                                    Toast.makeText(SessionActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });


            }
        });
    }

    /**
     * 判断手指是否已经移到View外边
     */
    private boolean isOutsideView(View view, MotionEvent event) {
        // Screen position of the button, used because MotionEvent raw coordinates are also
        // screen-based.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];

        // Outside means left of the button, right of its right edge, or more than 40 px above its
        // top. Below the button still counts as inside. For example, with the top at y=1800, rawY
        // 1770 is inside and rawY 1750 is outside.
        if (event.getRawX() < x || event.getRawX() > (x + view.getWidth()) || event.getRawY() < (y - 40)) {
            return true;
        }
        return false;
    }

    private void initEmotionInput() {
        // EmotionKeyboard ties together the edit text, the content layout it resizes, the emoji
        // container and both toggle icons. The click callback below decides which panel ends up
        // visible.
        emotionKeyboard = com.lqr.emoji.EmotionKeyboard.with(this);
        emotionKeyboard.bindToEditText(inputEdit);//绑定输入框
        emotionKeyboard.bindToContent(contentLayout);//绑定内容布局
        emotionKeyboard.setEmotionLayout(emotionContainer);//绑定表情键盘
        emotionKeyboard.bindToEmotionButton(emoIcon, moreIcon);//绑定表情图标 ，用以切换表情图标
        emotionKeyboard.setOnEmotionButtonOnClickListener(new com.lqr.emoji.EmotionKeyboard.OnEmotionButtonOnClickListener() {
            @Override
            public boolean onEmotionButtonOnClickListener(View view) {
                int viewId = view.getId();
                // The emoji icon case. It first posts the usual 50 ms scroll to the last row and
                // clears input focus.
                if (viewId == R.id.ivEmo) {
                    //使recyclerView 底部贴着输入法布局
                    UiUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
                        }
                    }, 50);
                    inputEdit.clearFocus();//清除输入框的焦点
                    //当 没有点击表情图标前
                    if (!emotionLayout.isShown()) {
                        if (moreLayout.isShown()) {
                            showEmotionPanel();
                            hideMorePanel();
                            showTextInput();
                            return true;
                        }
                    } else if (emotionLayout.isShown() && !moreLayout.isShown()) {
                        emoIcon.setImageResource(R.drawable.ic_cheat_emo);
                        return false;
                    }

                    // Reached when neither panel is visible, or both are: emoji is shown, "more"
                    // hidden, text mode restored, and the method falls through to return false.
                    showEmotionPanel();
                    hideMorePanel();
                    showTextInput();

                } else if (viewId == R.id.ivMore) {
                    //使recyclerView 底部贴着输入法布局
                    UiUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
                        }
                    }, 50);
                    inputEdit.clearFocus();

                    // The "more" icon mirrors the emoji case. Swapping from an open emoji panel
                    // returns true, and every other state shows "more", hides emoji and returns
                    // false.
                    if (!moreLayout.isShown() && emotionLayout.isShown()) {
                        showMorePanel();
                        hideEmotionPanel();
                        showTextInput();
                        return true;
                    }

                    showMorePanel();
                    hideEmotionPanel();
                    showTextInput();
                }
                return false;
            }
        });
    }

    private void showVoiceInput() {
        // Voice mode swaps the edit text for the hold button and sets the audio icon to the
        // keyboard drawable, so the next tap switches back.
        audioButton.setVisibility(View.VISIBLE);
        inputEdit.setVisibility(View.GONE);
        audioIcon.setImageResource(R.drawable.ic_cheat_keyboard);
        // While the emoji container is showing, the keyboard helper's interceptBackPress is
        // called. Otherwise only the soft keyboard is hidden.
        if (emotionContainer.isShown()) {
            if (emotionKeyboard != null) {
                emotionKeyboard.interceptBackPress();
            }
        } else {
            if (emotionKeyboard != null) {
                emotionKeyboard.hideSoftInput();
            }
        }
    }

    private void showTextInput() {
        // Text mode restores the edit text and sets the audio icon back to the voice drawable.
        audioButton.setVisibility(View.GONE);
        inputEdit.setVisibility(View.VISIBLE);
        audioIcon.setImageResource(R.drawable.ic_cheat_voice);
    }

    private void showEmotionPanel() {
        emotionLayout.setVisibility(View.VISIBLE);
        // While the emoji panel is open, its icon shows the keyboard drawable, and
        // hideEmotionPanel switches it back.
        emoIcon.setImageResource(R.drawable.ic_cheat_keyboard);
    }

    private void hideEmotionPanel() {
        emotionLayout.setVisibility(View.GONE);
        emoIcon.setImageResource(R.drawable.ic_cheat_emo);
    }

    private void showMorePanel() {
        moreLayout.setVisibility(View.VISIBLE);
    }

    private void hideMorePanel() {
        moreLayout.setVisibility(View.GONE);
    }

    /**
     * Called from touches on the content area and the message list, and it closes the emoji panel,
     * the "more" panel and the keyboard in one step.
     */
    private void hideAllPanels() {
        emotionLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        // The emoji icon is reset only when the keyboard helper exists. The keyboard is hidden and focus
        // cleared either way.
        if (emotionKeyboard != null) {
            emotionKeyboard.interceptBackPress();
            emoIcon.setImageResource(R.drawable.ic_cheat_emo);
        }

        UiUtil.hideSoftKeyboard(this);
        inputEdit.clearFocus();
    }

    private void initAudioRecorder() {
        // Recording is capped at 60 as set on AudioRecordManager, and setTimeoutTipView reports
        // the remaining time as that cap nears.
        com.lqr.audio.AudioRecordManager.getInstance(this).setMaxVoiceDuration(60);
        File saveDir = new File(MediaKeys.audioDir);
        // mkdirs creates the whole audio directory path if it is missing, and the absolute path
        // becomes the recorder's save location.
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        com.lqr.audio.AudioRecordManager.getInstance(this).setAudioSavePath(saveDir.getAbsolutePath());
        com.lqr.audio.AudioRecordManager.getInstance(this).setAudioRecordListener(new com.lqr.audio.IAudioRecordListener() {
            // The popup and its three views are created by initTipView and nulled by
            // destroyTipView, so the view fields only hold values between those two calls.
            private PopupWindow mVoicePopupWindow;
            private ImageView stateImage;
            private TextView stateText;
            private TextView timerText;

            @Override
            public void initTipView() {
                // The tip layout is inflated fresh for each recording and shown full-screen,
                // centred over rootLayout.
                View contentView = View.inflate(SessionActivity.this, R.layout.popup_audio_wi_vo, null);
                stateImage = contentView.findViewById(R.id.rc_audio_state_image);
                stateText = contentView.findViewById(R.id.rc_audio_state_text);
                timerText = contentView.findViewById(R.id.rc_audio_timer);
                mVoicePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mVoicePopupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                mVoicePopupWindow.setFocusable(true);
                mVoicePopupWindow.setOutsideTouchable(false);
                mVoicePopupWindow.setTouchable(false);
            }

            @Override
            public void onAudioDBChanged(int voiceLevel) {
                // Maps the level in steps of five. For example 0–4 gives ic_volume_1, 12 gives
                // 12/5 = 2 and ic_volume_3, and 35 or more gives ic_volume_8. Java division
                // truncates toward zero, so -1 still lands in case 0.
                switch (voiceLevel / 5) {
                    case 0:
                        stateImage.setImageResource(R.drawable.ic_volume_1);
                        break;
                    case 1:
                        stateImage.setImageResource(R.drawable.ic_volume_2);
                        break;
                    case 2:
                        stateImage.setImageResource(R.drawable.ic_volume_3);
                        break;
                    case 3:
                        stateImage.setImageResource(R.drawable.ic_volume_4);
                        break;
                    case 4:
                        stateImage.setImageResource(R.drawable.ic_volume_5);
                        break;
                    case 5:
                        stateImage.setImageResource(R.drawable.ic_volume_6);
                        break;
                    case 6:
                        stateImage.setImageResource(R.drawable.ic_volume_7);
                        break;
                    default:
                        stateImage.setImageResource(R.drawable.ic_volume_8);
                        break;
                }
            }

            @Override
            public void setTimeoutTipView(int time) {
                // These callbacks check the window first, since destroyTipView() nulls it along with the views.
                if (mVoicePopupWindow != null) {
                    stateImage.setVisibility(View.GONE);
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(R.string.voice_rec);
                    stateText.setBackgroundResource(R.drawable.bg_voice_popup);
                    // The timer shows the raw number passed in, with no unit.
                    timerText.setText(String.format("%s", time));
                    timerText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void setRecordingTipView() {
                if (mVoicePopupWindow != null) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setImageResource(R.drawable.ic_volume_1);
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(R.string.voice_rec);
                    stateText.setBackgroundResource(R.drawable.bg_voice_popup);
                    timerText.setVisibility(View.GONE);
                }

            }

            @Override
            public void setAudioShortTipView() {
                if (mVoicePopupWindow != null) {
                    // Only the image and text change here. Visibility stays as the previous tip
                    // set it.
                    stateImage.setImageResource(R.drawable.ic_volume_wraning);
                    stateText.setText(R.string.voice_short);
                }

            }

            @Override
            public void setCancelTipView() {
                if (mVoicePopupWindow != null) {
                    timerText.setVisibility(View.GONE);
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setImageResource(R.drawable.ic_volume_cancel);
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(R.string.voice_cancel);
                    stateText.setBackgroundResource(R.drawable.corner_voice_style);
                }

            }

            @Override
            public void destroyTipView() {
                if (mVoicePopupWindow != null) {
                    // Dismisses the popup and drops all view references, so the next initTipView() builds a
                    // fresh one.
                    mVoicePopupWindow.dismiss();
                    mVoicePopupWindow = null;
                    stateImage = null;
                    stateText = null;
                    timerText = null;
                }
            }

            @Override
            public void onStartRecord() {
                // Sends a voice typing status to the peer when recording starts, which the typing
                // listener on the other side matches against VoiceMessage's tag.
                RongIMClient.getInstance().sendTypingStatus(conversationType, targetId, VoiceMessage.class.getAnnotation(MessageTag.class).value());
            }

            @Override
            public void onFinish(Uri audioPath, int time) {
                File file = new File(audioPath.getPath());
                // The recording is sent under 475938 with its duration only if the file exists on
                // disk. Otherwise nothing is sent.
                if (file.exists()) {
                    notifyInteraction(475938, audioPath, time);
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setDelegate(this);

        // The false argument is passed to the view holder's constructor, and the three texts are
        // blanked so the header shows no labels.
        final cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder =
                new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, false);
        refreshViewHolder.setRefreshingText("");
        refreshViewHolder.setPullDownRefreshText("");
        refreshViewHolder.setReleaseRefreshText("");

        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A pull-down sends 475944 with true. endRefreshing must be called by the ChatView side to
        // stop the header animation.
        notifyInteraction(475944, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false means pulling up never starts a load-more.
        return false;
    }

    @Override
    public void onEmojiSelected(String key) {

    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName, String stickerBitmapPath) {

    }


    @Override
    public void loadMessage(List<Message> messages, boolean isLoadMore) {
        // The first call creates the adapter and attaches it without scrolling. Later calls
        // replace the data, and only non-load-more calls jump to the bottom, so loading older
        // history keeps the current position.
        if (adapter == null) {
            adapter = new SessionAdapter(SessionActivity.this, messages);
            messageList.setAdapter(adapter);
        } else {


            adapter.setData(messages);
            adapter.notifyDataChanged();
            if (messageList != null && !isLoadMore) {
                rvMoveToBottom();
            }

        }

    }

    //定位到消息底部
    public void rvMoveToBottom() {
        // Scrolls to the last index of the adapter's data, so the adapter must exist before this
        // is called.
        messageList.scrollToPosition(adapter.getData().size() - 1);
    }

    @Override
    public void clearEditText() {
        // Clears the input, which also fires the text watcher, which hides the send button and
        // shows the "more" icon.
        inputEdit.setText("");
    }

    @Override
    public void addLastItem(Message message) {
        // Before the first loadMessage there is no adapter, and the message is dropped without
        // error.
        if (adapter != null) {
            adapter.addLastItem(message);
            rvMoveToBottom();
        }
    }

    @Override
    public void updateMessageStatus(Message message) {
        // Linear scan by message id. The first match is replaced at the same index with the new
        // object, so its send status and other fields come from the argument.
        for (int i = 0; i < adapter.getData().size(); i++) {
            //替换消息的status
            if (adapter.getData().get(i).getMessageId() == message.getMessageId()) {
                adapter.getData().remove(i);
                adapter.getData().add(i, message);
                adapter.notifyDataChanged();
                break;
            }
        }
    }

    @Override
    public void showDraf(String draf) {
        // Setting the draft text also goes through the text watcher, so a non-blank draft shows
        // the send button and sends a typing status.
        inputEdit.setText(draf);
    }

    @Override
    public void endRefreshing() {
        refreshLayout.endRefreshing();
    }

    @Override
    public void moveToPosition(int position) {
        // Smooth-scrolls to the position, then refreshes all rows if the adapter exists.
        messageList.smoothScrollToPosition(position);
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void updateVideoStatus(Message message, String speed, long currentSize) {

        // The argument's own VideoMessage is updated with size, speed and STATE_UPLOADING, then
        // that message replaces the list entry with the same id. bindContent's sender branch then
        // shows the progress bar and a pause button.
        for (int i = 0; i < adapter.getData().size(); i++) {
            //替换消息的status
            if (adapter.getData().get(i).getMessageId() == message.getMessageId()) {
                VideoMessage videoMessage = (VideoMessage) message.getContent();
                videoMessage.setCurrentSize(currentSize);
                videoMessage.setSpeed(speed);
                videoMessage.setRightStatus(UploadRunnable.STATE_UPLOADING);
                message.setContent(videoMessage);
                adapter.getData().remove(i);
                adapter.getData().add(i, message);
                adapter.notifyDataChanged();
                break;
            }
        }

    }

    @Override
    public void uploadVideoFinsh(Message message) {
        // Marks the matching entry with STATE_FINISHED and swaps it in, using the same
        // scan-and-replace pattern as the other updates.
        for (int i = 0; i < adapter.getData().size(); i++) {
            //替换消息的status
            if (adapter.getData().get(i).getMessageId() == message.getMessageId()) {
                VideoMessage videoMessage = (VideoMessage) message.getContent();
                videoMessage.setRightStatus(UploadRunnable.STATE_FINISHED);
                message.setContent(videoMessage);
                adapter.getData().remove(i);
                adapter.getData().add(i, message);
                adapter.notifyDataChanged();
                break;
            }
        }
    }

    @Override
    public void uploadVideoPause(Message message) {
        // STATE_PAUSED makes bindContent's sender branch show the stored percentage with a
        // continue button.
        for (int i = 0; i < adapter.getData().size(); i++) {
            //替换消息的status
            if (adapter.getData().get(i).getMessageId() == message.getMessageId()) {
                VideoMessage videoMessage = (VideoMessage) message.getContent();
                videoMessage.setRightStatus(UploadRunnable.STATE_PAUSED);
                message.setContent(videoMessage);
                adapter.getData().remove(i);
                adapter.getData().add(i, message);
                adapter.notifyDataChanged();
                break;
            }
        }
    }

    @Override
    public void downloadVideoFinish(int messageId, String url) {
        // Unlike the upload updates, this one edits the message already in the list, found by id.
        // It writes status 3 and the local path, which the receiver branch renders with a play
        // button that uses getPath.
        for (int i = 0; i < adapter.getData().size(); i++) {
            //替换消息的status
            Message message = adapter.getData().get(i);
            if (message.getMessageId() == messageId) {
                VideoMessage videoMessage = (VideoMessage) message.getContent();
                videoMessage.setRightStatus(3);
                videoMessage.setPath(url);
                message.setContent(videoMessage);
                adapter.getData().remove(i);
                adapter.getData().add(i, message);
                adapter.notifyDataChanged();
                break;
            }
        }
    }

    @Override
    public void downloadVideoStatus(int messageId, int downloadStatus) {

        // Writes whatever status is passed in. bindContent only has layouts for the status values
        // it tests, such as 1, 2, 3, 4098, 4099 and 4103 on the receiving side.
        for (int i = 0; i < adapter.getData().size(); i++) {
            //替换消息的status
            Message message = adapter.getData().get(i);
            if (message.getMessageId() == messageId) {
                VideoMessage videoMessage = (VideoMessage) message.getContent();
                videoMessage.setRightStatus(downloadStatus);
                message.setContent(videoMessage);
                adapter.getData().remove(i);
                adapter.getData().add(i, message);
                adapter.notifyDataChanged();
                break;
            }
        }

    }

    @Override
    public void updateVideoUnlock(int position, int rightStatus) {

        // Indexes by adapter position rather than message id, so the position must still point at
        // the same video row when this runs.
        Message message = adapter.getData().get(position);
        VideoMessage videoMessage = (VideoMessage) message.getContent();
        videoMessage.setRightStatus(rightStatus);
        message.setContent(videoMessage);
        adapter.getData().remove(position);
        adapter.getData().add(position, message);
        adapter.notifyDataChanged();
    }

    @Override
    public void updateDownloadProgress(int messageId, String speed, long currentSize) {
        // Stores size and speed and sets status 4098, which bindContent's receiver branch renders
        // as a download in progress with a pause button.
        for (int i = 0; i < adapter.getData().size(); i++) {
            //替换消息的status
            Message message = adapter.getData().get(i);
            if (message.getMessageId() == messageId) {
                VideoMessage videoMessage = (VideoMessage) message.getContent();
                videoMessage.setCurrentSize(currentSize);
                videoMessage.setSpeed(speed);
                videoMessage.setRightStatus(4098);
                message.setContent(videoMessage);
                adapter.getData().remove(i);
                adapter.getData().add(i, message);
                adapter.notifyDataChanged();
                break;
            }
        }

    }

    @Override
    public void setAddFriendVisible(boolean visible) {

        // Only the bar's visibility changes here. The button's enabled state is still set by
        // loadFriendInfo.
        addFriendLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Chooses a row layout per message from its content class and direction, then fills the row in
     * convert. The view type returned is the layout resource id itself.
     */
    public class SessionAdapter extends AdapterForRecyclerView<Message> {
        private final int textSendLayout = R.layout.item_text_send;
        private final int textReceiveLayout = R.layout.item_text_receive;
        private final int imageSendLayout = R.layout.item_image_send;
        private final int imageReceiveLayout = R.layout.item_image_receive;
        private final int stickerSendLayout = R.layout.item_sticker_send;
        private final int stickerReceiveLayout = R.layout.item_sticker_receive;
        private final int videoSendLayout = R.layout.item_video_send;
        private final int videoReceiveLayout = R.layout.item_video_receive;
        private final int locationSendLayout = R.layout.item_location_send;
        private final int locationReceiveLayout = R.layout.item_location_receive;
        private final int noticeLayout = R.layout.item_notification;
        private final int audioReceiveLayout = R.layout.item_audio_receive;
        private final int audioSendLayout = R.layout.item_audio_send;
        private final int videoRequestSendLayout = R.layout.item_send_videorequest;
        private final int requestReceiveLayout = R.layout.item_receive_request;
        private final int unsupportedLayout = R.layout.item_no_support_msg_type;
        /**
         * systemNoticeLayout is the same resource as noticeLayout. The equality check in convert
         * therefore also matches group-notification and coin rows, not just recall and add-friend
         * ones.
         */
        private final int systemNoticeLayout = R.layout.item_notification;

        /**
         * The list passed to the constructor. getItemViewType and bindTime read this field rather
         * than the base class's data.
         */
        private List<Message> messages;

        public SessionAdapter(Context context, List<Message> data) {
            super(context, data);
            this.messages = data;
        }

        /*绑定layout*/
        @Override
        public int getItemViewType(int position) {
            Message message = messages.get(position);
            // Direction decides sent versus received layouts. Notices always use the single
            // notification layout.
            boolean isMine = message.getMessageDirection() == Message.MessageDirection.SEND;
            MessageContent content = message.getContent();
            if (content instanceof TextMessage) {
                return isMine ? textSendLayout : textReceiveLayout;
            } else if (content instanceof ImageMessage) {
                return isMine ? imageSendLayout : imageReceiveLayout;
            } else if (content instanceof VideoMessage) {
                return isMine ? videoSendLayout : videoReceiveLayout;
            } else if (content instanceof LocationMessage) {
                return isMine ? locationSendLayout : locationReceiveLayout;
            } else if (content instanceof GroupNotificationMessage) {
                return noticeLayout;
            } else if (content instanceof VoiceMessage) {
                return isMine ? audioSendLayout : audioReceiveLayout;
            } else if (content instanceof CoinMessage) {
                return noticeLayout;
            } else if (content instanceof RecallNotificationMessage) {
                return systemNoticeLayout;
            } else if (content instanceof AddFriendMessage) {
                return systemNoticeLayout;
            }else if (content instanceof VideoRequestMessage){
                return isMine ? videoRequestSendLayout : requestReceiveLayout;
            }else {
                // Any content type not listed, such as unregistered custom messages, gets the
                // unsupported layout.
                return unsupportedLayout;
            }

        }

        @Override
        public void convert(ViewHolderForRecyclerView view, final Message message, final int position) {
            // Time is bound for every row, and content next. Avatar, send status and click actions
            // run only for rows that pass the check below.
            bindTime(view, message, position);

            this.bindContent(view, message, position);

            // Notice and unsupported rows return early, since their layouts are matched here by
            // view type. This covers group, recall, add-friend and coin notices, because the
            // notice layouts share one resource id.
            if (message.getContent() instanceof GroupNotificationMessage || message.getContent() instanceof RecallNotificationMessage || getItemViewType(position) == unsupportedLayout || getItemViewType(position) == systemNoticeLayout) {
                return;
            }

            bindAvatar(view, message, position);
            bindSendStatus(view, message, position);
            bindClickActions(view, message, position);
        }

        //绑定内容
        @SuppressLint("StringFormatMatches")
        private void bindContent(final ViewHolderForRecyclerView holder, final Message message, final int position) {
            boolean isMine = message.getMessageDirection() == Message.MessageDirection.SEND;
            MessageContent content = message.getContent();
            if (content instanceof TextMessage) {
                final TextView textView = holder.getView(R.id.tvText);
                // MoonUtils renders the text into tvText, and the URL handling below reads back
                // what it set.
                com.lqr.emoji.MoonUtils.identifyFaceExpression(SessionActivity.this, holder.getView(R.id.tvText), ((TextMessage) content).getContent(), 0);
                // Only text that StringUtils reports as containing a URL is rewritten, and only if
                // tvText now holds a Spannable.
                if (StringUtils.containsUrl(((TextMessage) content).getContent())) {
                    CharSequence text = textView.getText();
                    if (text instanceof Spannable) {
                        int end = text.length();
                        Spannable sp = (Spannable) text;
                        URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        // All spans are removed from the copy, then a LinkClickSpan is placed over
                        // each original URL range. A link tap therefore sends code 475965 with the
                        // URL instead of the URLSpan behaviour.
                        style.clearSpans();
                        for (URLSpan urlSpan : urlSpans) {
                            LinkClickSpan myURLSpan = new LinkClickSpan(urlSpan.getURL());
                            style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        textView.setText(style);
                    }
                }
            } else if (content instanceof ImageMessage) {
                ImageMessage imageContent = (ImageMessage) content;
                final BubbleImageView imageView = holder.getView(R.id.bivPic);
                // The local URI is preferred, and the remote URI is used only when no local one
                // exists, with img_error as the fallback drawable.
                ImageUtils.loadImageUri(SessionActivity.this, R.drawable.img_error, imageContent.getLocalUri() == null ? imageContent.getRemoteUri() : imageContent.getLocalUri(), imageView);


                // The watcher gets a one-item list, so tapping an image shows just that image, not
                // a gallery of the conversation.
                final SparseArray<View> viewList = new SparseArray<>();
                final List<Uri> uriList = new ArrayList<>();
                viewList.put(0, imageView);
                uriList.add(imageContent.getLocalUri() == null ? imageContent.getRemoteUri() : imageContent.getLocalUri());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageWatcher.show(imageView, viewList, uriList);
                    }
                });
            } else if (content instanceof VideoMessage) {
                final VideoMessage videoMessage = (VideoMessage) content;
                final ImageView imageView = holder.getView(R.id.img_video);

                ImageUtils.loadImage(SessionActivity.this, R.drawable.img_error, videoMessage.getCoverUrl(), imageView);


                final SparseArray<View> viewList = new SparseArray<>();
                final List<Uri> uriList = new ArrayList<>();
                viewList.put(0, imageView);
                // With an empty cover URL the list stays empty, and a tap opens the watcher with
                // no URIs.
                if (!StringUtils.isEmpty(videoMessage.getCoverUrl())) {
                    uriList.add(Uri.parse(videoMessage.getCoverUrl()));
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageWatcher.show(imageView, viewList, uriList);
                    }
                });
                holder.setText(R.id.tv_video_name, videoMessage.getVideoName());
                holder.setText(R.id.tv_video_size, FileUtils.formatSize(videoMessage.getSize()));
                // Sender side. The coin line shows the amount the recipient must unlock, and the
                // upload status picks which controls appear.
                if (isMine) {
                    Log.e("trace", "setView: 发送视频状态" + videoMessage.getRightStatus() + " 信息id" + message.getMessageId());
                    //发送
                    SpanTextBuilder.create("")
                            .setText("对方解锁可得")
                            .setText(String.valueOf(videoMessage.getCoin()))
                            .setForegroundColor(getResources().getColor(R.color.red0))
                            .setRelativeSize(1.5f)
                            .setText("D币")
                            .into(holder.getView(R.id.tv_coin));

                    ProgressBar progressBar = holder.getView(R.id.send_progress);
                    // Uploading shows a live percentage from current and total size, truncated to
                    // an int, plus the speed, which falls back to "0B/s" when empty. Pause sends
                    // the message id and message under 475958.
                    if (videoMessage.getRightStatus() == UploadRunnable.STATE_UPLOADING) {
                        progressBar.setVisibility(View.VISIBLE);
                        holder.setVisibility(R.id.tv_percent, View.VISIBLE).setVisibility(R.id.tv_speed, View.VISIBLE);
                        progressBar.setProgress((int) FileUtils.getProgressPercent(videoMessage.getCurrentSize(), videoMessage.getSize()));
                        holder.setText(R.id.tv_percent, "发送中：" + (int) FileUtils.getProgressPercent(videoMessage.getCurrentSize(), videoMessage.getSize()) + "%");
                        holder.setText(R.id.tv_speed, StringUtils.isEmpty(videoMessage.getSpeed()) ? "0B" + "/s" : videoMessage.getSpeed() + "/s");
                        holder.setText(R.id.tv_stop_video, "暂停").setBackgroundRes(R.id.tv_stop_video, R.drawable.shape_bg_19c29b).setTextColorRes(R.id.tv_stop_video, R.color.bg_color_1BA8C1);
                        holder.getView(R.id.tv_stop_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.e("trace", "onClick: 暂停上传");
                                notifyInteraction(475958, message.getMessageId(), message);
                            }
                        });
                    } else if (videoMessage.getRightStatus() == UploadRunnable.STATE_PAUSED) {
                        // Paused shows the last percentage with a fixed "0M/s" and a continue
                        // button.
                        progressBar.setVisibility(View.VISIBLE);
                        holder.setVisibility(R.id.tv_percent, View.VISIBLE).setVisibility(R.id.tv_speed, View.VISIBLE);
                        progressBar.setProgress((int) FileUtils.getProgressPercent(videoMessage.getCurrentSize(), videoMessage.getSize()));
                        holder.setText(R.id.tv_percent, "已发送：" + (int) FileUtils.getProgressPercent(videoMessage.getCurrentSize(), videoMessage.getSize()) + "%");
                        holder.setText(R.id.tv_speed, "0M" + "/s");
                        holder.setText(R.id.tv_stop_video, "继续").setBackgroundRes(R.id.tv_stop_video, R.drawable.shape_bg_19c29b).setTextColorRes(R.id.tv_stop_video, R.color.bg_color_1BA8C1);
                        holder.getView(R.id.tv_stop_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.e("trace", "onClick: 继续上传");
                                // Continue only sends 475959 directly on Wi-Fi. On mobile data
                                // showSendVideoNoWifi asks first, and with no network only a toast
                                // shows.
                                if (NetworkUtil.isNetworkAvailable(SessionActivity.this)) {

                                    if (NetworkUtil.isWifiConnected(SessionActivity.this)) {
                                        notifyInteraction(475959, message);//上传忽略没有wifi
                                    } else {
                                        showSendVideoNoWifi(message);//没有wifi，提示用户是否上传
                                    }
                                } else {
                                    Toast.makeText(SessionActivity.this, "上传失败，网络不可用，请检查网络", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }  else if (videoMessage.getRightStatus() == 1 || videoMessage.getRightStatus() == 2 || videoMessage.getRightStatus() == 3) {
                        // Statuses 1, 2 and 3 all show the finished state with progress hidden.
                        // Any other status leaves these views as they were.
                        holder.setVisibility(R.id.tv_percent, View.GONE).setVisibility(R.id.tv_speed, View.GONE);
                        progressBar.setVisibility(View.GONE);
                        holder.setText(R.id.tv_stop_video, "发送成功").setBackgroundRes(R.id.tv_stop_video, 0).setTextColorRes(R.id.tv_stop_video, R.color.text_color_999999);
                    }
                } else {
                    // The wish title line and its divider are hidden together when the wish title
                    // is empty.
                    holder.setText(R.id.tv_wish_title, "心愿：" + videoMessage.getWishTitle()).setVisibility(R.id.tv_wish_title, StringUtils.isEmpty(videoMessage.getWishTitle()) ? View.GONE : View.VISIBLE);
                    holder.setVisibility(R.id.line_view, StringUtils.isEmpty(videoMessage.getWishTitle()) ? View.GONE : View.VISIBLE);
                    //接收
                    Log.e("trace", "setView:接收视频状态 " + videoMessage.getRightStatus());
                    final ProgressBar progressBar = holder.getView(R.id.send_progress);
                    // Status 1 is the locked state. It shows the coin price and an unlock button
                    // that opens the confirm dialog, and the watch button is hidden.
                    if (videoMessage.getRightStatus() == 1) {
                        holder.setVisibility(R.id.llVideo, View.VISIBLE);
                        //未解锁
                        progressBar.setVisibility(View.GONE);
                        holder.setVisibility(R.id.tv_percent, View.GONE).setVisibility(R.id.tv_speed, View.GONE);
                        SpanTextBuilder.create("")
                                .setText("需要")
                                .setText(String.valueOf(videoMessage.getCoin()))
                                .setForegroundColor(getResources().getColor(R.color.red0))
                                .setRelativeSize(1.5f)
                                .setText("D币")
                                .into(holder.getView(R.id.tv_coin));
                        holder.setText(R.id.tv_stop_video, "解锁视频").setBackgroundRes(R.id.tv_stop_video, R.drawable.shape_bg_19c29b).setTextColorRes(R.id.tv_stop_video, R.color.bg_color_1BA8C1);
                        holder.setVisibility(R.id.tv_watch_video, View.GONE);
                        holder.getView(R.id.tv_stop_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row position is passed so updateVideoUnlock can later change
                                // this exact row. The message id is passed as a string.
                                showReceiveDialog(videoMessage.getCoin(), videoMessage.getHelpId(), position, String.valueOf(message.getMessageId()));
                            }
                        });
                    } else if (videoMessage.getRightStatus() == 2) {
                        //已解锁未下载
                        progressBar.setVisibility(View.GONE);
                        // Status 2 turns the coin line into an underlined complaint link, shows
                        // the watch button and offers a download button.
                        holder.setVisibility(R.id.tv_percent, View.GONE).setVisibility(R.id.tv_speed, View.GONE);
                        TextView textView = holder.getView(R.id.tv_coin);
                        textView.setTextColor(getResources().getColor(R.color.bg_color_1BA8C1));
                        SpanTextBuilder.create("投诉").underline().into(textView);
                        holder.setVisibility(R.id.tv_watch_video, View.VISIBLE);
                        holder.setText(R.id.tv_stop_video, "下载").setBackgroundRes(R.id.tv_stop_video, R.drawable.shape_bg_19c29b).setTextColorRes(R.id.tv_stop_video, R.color.bg_color_1BA8C1);

                        holder.getView(R.id.tv_stop_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Download sends the message under 475948 only on Wi-Fi. Otherwise
                                // showDownLoadNoWifi asks, and with no network only a toast shows.
                                if (NetworkUtil.isNetworkAvailable(SessionActivity.this)) {
                                    if (NetworkUtil.isWifiConnected(SessionActivity.this)) {
                                        notifyInteraction(475948, message);//下载忽略没有wifi
                                    } else {
                                        showDownLoadNoWifi(message);//没有wifi，提示用户是否下载
                                    }
                                } else {
                                    Toast.makeText(SessionActivity.this, "下载失败，网络不可用，请检查网络", Toast.LENGTH_LONG).show();
                                }
                            }
                        });


                        holder.getView(R.id.tv_watch_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Online watching passes the remote URL, name and cover under
                                // 475947, with the same Wi-Fi check and confirm dialog as
                                // downloading.
                                if (NetworkUtil.isNetworkAvailable(SessionActivity.this)) {
                                    if (NetworkUtil.isWifiConnected(SessionActivity.this)) {
                                        notifyInteraction(475947, videoMessage.getUrl(), videoMessage.getVideoName(), videoMessage.getCoverUrl());//播放忽略没有wifi
                                    } else {
                                        showWatchNoWifi(videoMessage.getUrl(), videoMessage.getVideoName(), videoMessage.getCoverUrl());//没有wifi提示是否播放
                                    }
                                } else {
                                    Toast.makeText(SessionActivity.this, "在线播放失败，网络不可用，请检查网络", Toast.LENGTH_LONG).show();
                                }


                            }
                        });
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Every complaint link passes the video's helpId under 475949.
                                notifyInteraction(475949, videoMessage.getHelpId());

                            }
                        });
                    } else if (videoMessage.getRightStatus() == 4098) {

                        // Status 4098, set by updateDownloadProgress, shows download progress like
                        // the upload case, with speed falling back to "0B/s" when empty.
                        progressBar.setVisibility(View.VISIBLE);
                        holder.setVisibility(R.id.tv_percent, View.VISIBLE).setVisibility(R.id.tv_speed, View.VISIBLE);
                        TextView textView = holder.getView(R.id.tv_coin);
                        textView.setTextColor(getResources().getColor(R.color.bg_color_1BA8C1));
                        SpanTextBuilder.create("投诉").underline().into(textView);
                        holder.setVisibility(R.id.tv_watch_video, View.VISIBLE);
                        progressBar.setProgress((int) FileUtils.getProgressPercent(videoMessage.getCurrentSize(), videoMessage.getSize()));
                        holder.setText(R.id.tv_percent, "下载中：" + (int) FileUtils.getProgressPercent(videoMessage.getCurrentSize(), videoMessage.getSize()) + "%");
                        holder.setText(R.id.tv_speed, StringUtils.isEmpty(videoMessage.getSpeed()) ? "0B" + "/s" : videoMessage.getSpeed() + "/s");
                        holder.setText(R.id.tv_stop_video, "暂停").setBackgroundRes(R.id.tv_stop_video, R.drawable.shape_bg_19c29b).setTextColorRes(R.id.tv_stop_video, R.color.bg_color_1BA8C1);

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                notifyInteraction(475949, videoMessage.getHelpId());
                            }
                        });

                        holder.getView(R.id.tv_stop_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Pause here sends the whole message under 475960.
                                notifyInteraction(475960, message);
                            }
                        });

                        holder.getView(R.id.tv_watch_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (NetworkUtil.isNetworkAvailable(SessionActivity.this)) {
                                    if (NetworkUtil.isWifiConnected(SessionActivity.this)) {
                                        notifyInteraction(475947, videoMessage.getUrl(), videoMessage.getVideoName(), videoMessage.getCoverUrl());//播放忽略没有wifi
                                    } else {
                                        showWatchNoWifi(videoMessage.getUrl(), videoMessage.getVideoName(), videoMessage.getCoverUrl());//没有wifi提示是否播放
                                    }
                                } else {
                                    Toast.makeText(SessionActivity.this, "在线播放失败，网络不可用，请检查网络", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    } else if (videoMessage.getRightStatus() == 4099) {
                        //下载暂停
                        progressBar.setVisibility(View.VISIBLE);
                        // Status 4099 shows the stored percentage with a fixed "0B/s" and a
                        // continue button that sends 475961. The watch and complaint actions stay
                        // available.
                        holder.setVisibility(R.id.tv_percent, View.VISIBLE).setVisibility(R.id.tv_speed, View.VISIBLE);
                        TextView textView = holder.getView(R.id.tv_coin);
                        textView.setTextColor(getResources().getColor(R.color.bg_color_1BA8C1));
                        SpanTextBuilder.create("投诉").underline().into(textView);
                        holder.setVisibility(R.id.tv_watch_video, View.VISIBLE);
                        progressBar.setProgress((int) FileUtils.getProgressPercent(videoMessage.getCurrentSize(), videoMessage.getSize()));
                        holder.setText(R.id.tv_percent, "已下载：" + (int) FileUtils.getProgressPercent(videoMessage.getCurrentSize(), videoMessage.getSize()) + "%");
                        holder.setText(R.id.tv_speed, "0B" + "/s");
                        holder.setText(R.id.tv_stop_video, "继续").setBackgroundRes(R.id.tv_stop_video, R.drawable.shape_bg_19c29b).setTextColorRes(R.id.tv_stop_video, R.color.bg_color_1BA8C1);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                notifyInteraction(475949, videoMessage.getHelpId());

                            }
                        });
                        holder.getView(R.id.tv_stop_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                notifyInteraction(475961, message);
                            }
                        });
                        holder.getView(R.id.tv_watch_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (NetworkUtil.isNetworkAvailable(SessionActivity.this)) {
                                    if (NetworkUtil.isWifiConnected(SessionActivity.this)) {
                                        notifyInteraction(475947, videoMessage.getUrl(), videoMessage.getVideoName(), videoMessage.getCoverUrl());//播放忽略没有wifi
                                    } else {
                                        showWatchNoWifi(videoMessage.getUrl(), videoMessage.getVideoName(), videoMessage.getCoverUrl());//没有wifi提示是否播放
                                    }
                                } else {
                                    Toast.makeText(SessionActivity.this, "在线播放失败，网络不可用，请检查网络", Toast.LENGTH_LONG).show();
                                }

                            }
                        });

                    } else if (videoMessage.getRightStatus() == 3 || videoMessage.getRightStatus() == 4103) {
                        // Statuses 3 and 4103 are treated as downloaded. The main button plays the
                        // local path, while the watch button still streams the remote URL.
                        progressBar.setVisibility(View.GONE);
                        holder.setVisibility(R.id.tv_percent, View.GONE).setVisibility(R.id.tv_speed, View.GONE);
                        TextView textView = holder.getView(R.id.tv_coin);
                        textView.setTextColor(getResources().getColor(R.color.bg_color_1BA8C1));
                        SpanTextBuilder.create("投诉").underline().into(textView);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                notifyInteraction(475949, videoMessage.getHelpId());

                            }
                        });
                        holder.setVisibility(R.id.tv_watch_video, View.VISIBLE);

                        holder.setText(R.id.tv_stop_video, "播放").setBackgroundRes(R.id.tv_stop_video, R.drawable.shape_bg_19c29b).setTextColorRes(R.id.tv_stop_video, R.color.bg_color_1BA8C1);
                        holder.getView(R.id.tv_stop_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Local playback sends getPath, the value downloadVideoFinish
                                // stores, under 475966. Streaming uses getUrl under 475947.
                                notifyInteraction(475966, videoMessage.getPath(), videoMessage.getVideoName(), videoMessage.getCoverUrl());//本地播放

                            }
                        });
                        holder.getView(R.id.tv_watch_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (NetworkUtil.isNetworkAvailable(SessionActivity.this)) {
                                    if (NetworkUtil.isWifiConnected(SessionActivity.this)) {
                                        notifyInteraction(475947, videoMessage.getUrl(), videoMessage.getVideoName(), videoMessage.getCoverUrl());//播放忽略没有wifi
                                    } else {
                                        showWatchNoWifi(videoMessage.getUrl(), videoMessage.getVideoName(), videoMessage.getCoverUrl());//没有wifi提示是否播放
                                    }
                                } else {
                                    Toast.makeText(SessionActivity.this, "在线播放失败，网络不可用，请检查网络", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }
                }


            } else if (content instanceof LocationMessage) {
                LocationMessage locationContent = (LocationMessage) content;

                // Only the POI title is filled. The location image view is fetched but not loaded.
                holder.setText(R.id.tvTitle, locationContent.getPoi());
                ImageView locationImage = holder.getView(R.id.ivLocation);
            } else if (content instanceof VoiceMessage) {
                VoiceMessage voiceContent = (VoiceMessage) content;
                // Bubble width grows with duration. With a 1080 px screen, maxWidth is 540, incre
                // = 540/250 = 2 by integer division, so a 10-second clip gets dpToPx(20) +
                // dpToPx(65). A screen under 500 px gives incre 0 and only the padding width.
                int maxWidth = UiUtil.getScreenWidth() / 2;
                int minWidth = 250;
                int incre = maxWidth / minWidth;

                int width = voiceContent.getDuration() * incre;
                RelativeLayout media = (RelativeLayout) holder.setText(R.id.tvDuration, voiceContent.getDuration() + "''")
                        .getView(R.id.rlAudio);
                ViewGroup.LayoutParams lp = media.getLayoutParams();
                int paddings = UiUtil.dpToPx(65);
                lp.width = UiUtil.dpToPx(width) + paddings;
                media.setLayoutParams(lp);
            } else if (content instanceof RecallNotificationMessage) {
                // The operator id is compared to the current user id ignoring case, to choose the
                // text naming who recalled the message.
                String operaId = ((RecallNotificationMessage) content).getOperatorId();
                // The notice names who recalled the message: "你" for this user, else the other side.
                if (operaId.equalsIgnoreCase(UserCache.getId())) {
                    holder.setText(R.id.tvNotification, UiUtil.getString(R.string.you) + "撤回了一条消息");
                } else {
                    holder.setText(R.id.tvNotification, "对方撤回了一条消息");
                }
                holder.setVisibility(R.id.tvNotification, View.VISIBLE);
            } else if (content instanceof CoinMessage) {
                CoinMessage coinMessage = (CoinMessage) content;
                // Coin notices are hidden on the sender's side and show "获得 N D币" to the receiver,
                // where N is the message's content.
                if (isMine) {
                    holder.setVisibility(R.id.tvNotification, View.GONE);
                } else {
                    holder.setText(R.id.tvNotification, "获得" + coinMessage.getContent() + "D币");
                    holder.setVisibility(R.id.tvNotification, View.VISIBLE);
                }

            } else if (content instanceof AddFriendMessage) {
                // Text depends only on direction. Sent means this user added the peer, received
                // means the peer added this user.
                if (isMine) {
                    //我添加别人
                    holder.setText(R.id.tvNotification, "已经添加对方为好友");
                } else {
                    //别人添加我

                    holder.setText(R.id.tvNotification, "对方添加你为好友");
                }
            }else if (content instanceof VideoRequestMessage){
                final VideoRequestMessage reuestMessage = (VideoRequestMessage) content;
                // A zero-coin request shows only the zero-coin sentence and hides the name,
                // description and action button. Any other amount shows them all.
                if (reuestMessage.getCoin()==0){
                    holder.setText(R.id.tv_content, getResources().getString(R.string.video_request_zero, reuestMessage.getWant(),reuestMessage.getCoin()));
                    holder.setVisibility(R.id.tv_video_name,View.GONE);
                    holder.setVisibility(R.id.tv_sure,View.GONE);
                    holder.setVisibility(R.id.tv_video_desc,View.GONE);
                }else {
                    holder.setText(R.id.tv_content, getResources().getString(R.string.video_request, reuestMessage.getWant(),reuestMessage.getCoin()));
                    holder.setVisibility(R.id.tv_video_name,View.VISIBLE);
                    holder.setVisibility(R.id.tv_sure,View.VISIBLE);
                    holder.setVisibility(R.id.tv_video_desc,View.VISIBLE);
                    holder.setText(R.id.tv_video_name,"心愿："+reuestMessage.getWant());
                    // The description line is shown only when the description is non-empty.
                    holder.setVisibility(R.id.tv_video_desc, !StringUtils.isEmpty(reuestMessage.getDesc())? View.VISIBLE:View.GONE)
                            .setText(R.id.tv_video_desc,reuestMessage.getDesc());

                    if (isMine){
                        holder.setText(R.id.tv_sure,"心愿确认完成");
                    } else {
                        holder.setText(R.id.tv_sure,"帮TA实现心愿");
                    }

                    // The action needs both storage permissions. Denial shows a toast and sends
                    // nothing.
                    holder.getView(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            new RxPermissions(SessionActivity.this)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Observer<Boolean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(Boolean aBoolean) {
                                            if (aBoolean){
                                                // The sender confirms the wish is complete (wish id
                                                // as a string plus the message, code 475955). The
                                                // receiver offers to fulfil it with the wish id,
                                                // sessionName and targetId under 475954.
                                                if (isMine){
                                                    notifyInteraction(475955,String.valueOf(reuestMessage.getWishId()),message);
                                                }else {
                                                    notifyInteraction(475954, reuestMessage.getWishId(),sessionName ,targetId);
                                                }
                                            }else {
                                                Toast.makeText(SessionActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });

                        }
                    });
                }

            }
        }

        private void bindClickActions(ViewHolderForRecyclerView holder, final Message message, final int position) {
            // Tapping the error mark of a failed message only shows a toast.
            holder.getView(R.id.llError).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.showToast("暂时不支持重发功能，敬请期待");
                }
            });

            // Only voice messages react to a row click. Other content types ignore it.
            holder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder holder, ViewGroup viewGroup, View view, int position) {
                    MessageContent content = message.getContent();
                    if (content instanceof VoiceMessage) {
                        final VoiceMessage voiceMessage = (VoiceMessage) content;
                        final ImageView ivAudio = holder.getView(R.id.ivAudio1);

                        // Playback animates the row's ivAudio1 background, but only when that
                        // background is an AnimationDrawable.
                        com.lqr.audio.AudioPlayManager.getInstance().startPlay(SessionActivity.this, voiceMessage.getUri(), new com.lqr.audio.IAudioPlayListener() {
                            @Override
                            public void onStart(Uri audioPath) {
                                if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                                    AnimationDrawable animationDrawable = (AnimationDrawable) ivAudio.getBackground();
                                    animationDrawable.start();
                                }
                            }

                            @Override
                            public void onStop(Uri audioPath) {
                                if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                                    AnimationDrawable animationDrawable = (AnimationDrawable) ivAudio.getBackground();
                                    animationDrawable.stop();
                                    // After stopping, the first frame is selected so the icon
                                    // returns to its resting image instead of freezing
                                    // mid-animation.
                                    animationDrawable.selectDrawable(0);
                                }
                            }

                            @Override
                            public void onComplete(Uri audioPath) {
                                if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                                    AnimationDrawable animationDrawable = (AnimationDrawable) ivAudio.getBackground();
                                    animationDrawable.stop();
                                    animationDrawable.selectDrawable(0);
                                }
                            }
                        });
                    }
                }
            });
        }

        /*绑定发送状态*/
        private void bindSendStatus(final ViewHolderForRecyclerView holder, final Message message, final int position) {
            MessageContent content = message.getContent();
            // Text, location and voice rows share the spinner and error mark. A status other than
            // the three listed leaves both views as they were.
            if (content instanceof TextMessage || content instanceof LocationMessage || content instanceof VoiceMessage) {
                Message.SentStatus status = message.getSentStatus();
                if (status == Message.SentStatus.SENDING) {
                    holder.setVisibility(R.id.pbSending, View.VISIBLE).setVisibility(R.id.llError, View.GONE);
                } else if (status == Message.SentStatus.FAILED) {
                    holder.setVisibility(R.id.pbSending, View.GONE).setVisibility(R.id.llError, View.VISIBLE);
                } else if (status == Message.SentStatus.SENT) {
                    holder.setVisibility(R.id.pbSending, View.GONE).setVisibility(R.id.llError, View.GONE);
                }
            } else if (content instanceof ImageMessage) {
                ImageMessage imageContent = (ImageMessage) content;
                final BubbleImageView imageView = holder.getView(R.id.bivPic);
                boolean isMine = message.getMessageDirection() == Message.MessageDirection.SEND;
                if (isMine) {
                    // 发送状态处理上传进度
                    Message.SentStatus status = message.getSentStatus();
                    if (status == Message.SentStatus.SENDING) {
                        imageView.setProgressVisible(true);
                        // For outgoing images being sent, the message extra is read as the upload
                        // percentage. An empty extra leaves the previous percent in place.
                        if (!TextUtils.isEmpty(message.getExtra())) {
                            imageView.setPercent(Integer.valueOf(message.getExtra()));
                        }
                        imageView.showShadow(true);
                        holder.setVisibility(R.id.llError, View.GONE);

                    } else if (status == Message.SentStatus.FAILED) {
                        imageView.setProgressVisible(false);
                        imageView.showShadow(false);
                        holder.setVisibility(R.id.llError, View.VISIBLE);
                    } else if (status == Message.SentStatus.SENT) {
                        imageView.setProgressVisible(false);
                        imageView.showShadow(false);
                        holder.setVisibility(R.id.llError, View.GONE);
                    }
                } else {
                    // Received images never show progress, shadow or the error mark. The received
                    // status is read but not used.
                    Message.ReceivedStatus status = message.getReceivedStatus();
                    imageView.setProgressVisible(false);
                    imageView.showShadow(false);
                    holder.setVisibility(R.id.llError, View.GONE);
                }
            }
        }

        /*绑定头像*/
        private void bindAvatar(ViewHolderForRecyclerView holder, Message message, int position) {
            // Outgoing rows use the logged-in user's avatar, and nothing loads if no login is
            // stored.
            final ImageView avatarImage = holder.getView(R.id.ivAvatar);
            boolean isMine = message.getMessageDirection() == Message.MessageDirection.SEND;
            if (isMine) {
                LoginBean loginBean = LoginManager.getInstance().getLogin(SessionActivity.this);
                if (loginBean != null) {
                    ImageUtils.loadImage(SessionActivity.this, R.drawable.ic_head, loginBean.getData().getAvatar(), avatarImage);
                }
            } else {
                // FriendCache is checked first by sender id. Only on a miss, and while
                // allowFetchUser is true, does a network lookup run.
                UserInfo userInfo = FriendCache.getInstance().getUserInfo(message.getSenderUserId());//优先取单例
                if (userInfo != null) {
                    ImageUtils.loadImageUri(SessionActivity.this, R.drawable.ic_head, userInfo.getPortraitUri(), avatarImage);
                } else {
                    if (allowFetchUser) {
                        // The fallback query uses the message's target id, not the sender id. The
                        // avatar loads into the view captured at bind time when the response
                        // arrives.
                        ApiClient.getInstance().queryFriendInfo(message.getTargetId(), new ApiCallback<FriendInfoBean>() {
                            @Override
                            public void onSuccess(FriendInfoBean friendInfoBean) {
                                if (friendInfoBean.getCode() == 0 && friendInfoBean.getData() != null)
                                    ImageUtils.loadImage(SessionActivity.this, R.drawable.ic_head, friendInfoBean.getData().getAvatar(), avatarImage);
                            }

                            @Override
                            public void onError(String errorMessage) {

                            }
                        });
                    }
                }
            }
        }

        /*绑定时间*/
        private void bindTime(ViewHolderForRecyclerView holder, Message message, int position) {
            // Coin notices never show a time.
            if (message.getContent() instanceof CoinMessage) {
                holder.setVisibility(R.id.tvTime, View.GONE);
            } else {
                boolean isMine = message.getMessageDirection() == Message.MessageDirection.SEND;
                // Each message's time comes from its own direction: sent time for outgoing,
                // received time for incoming. The previous row uses the same rule.
                long currentTime = isMine ? message.getSentTime() : message.getReceivedTime();
                if (position > 0) {
                    Message last = messages.get(position - 1);
                    long lastTime = last.getMessageDirection() == Message.MessageDirection.SEND ? last.getSentTime() : last.getReceivedTime();
                    // The time label shows only when the gap to the previous row exceeds 5 × 60 ×
                    // 1000 = 300000 ms. For example, a gap of 360000 ms shows it, and 200000 ms
                    // hides it.
                    if (currentTime - lastTime > 5 * 60 * 1000) {
                        holder.setVisibility(R.id.tvTime, View.VISIBLE).setText(R.id.tvTime, TimeFormatter.format(currentTime));
                    } else {
                        holder.setVisibility(R.id.tvTime, View.GONE);
                    }
                } else {
                    // The first row always shows its time.
                    holder.setVisibility(R.id.tvTime, View.VISIBLE).setText(R.id.tvTime, TimeFormatter.format(currentTime));
                }
            }
        }
    }


    /**
     * 此处可以自行控制点击之后的逻辑
     */
    private class LinkClickSpan extends ClickableSpan {
        /**
         * The URL captured from the original URLSpan when the text was bound.
         */
        private String url;

        public LinkClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // A link tap sends the URL under 475965 instead of opening it directly.
            notifyInteraction(475965, url);
        }
    }

    //显示接受视频弹窗
    public void showReceiveDialog(final int coin, final int helpId, final int position, final String messageId) {
        // Confirm dialog at 80% of screen width showing the unlock price.
        TDialog tDialog = new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom)
                .setScreenWidthAspect(this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        SpanTextBuilder.create("")
                                .setText("解锁此视频心愿需要消耗：\n")
                                .setText(String.valueOf(coin))
                                .setForegroundColor(getActivity().getResources().getColor(R.color.red0))
                                .setRelativeSize(1.5f)
                                .setText("D币\n确定消耗吗？")
                                .into(viewHolder.getView(R.id.tv_content));
                        viewHolder.setText(R.id.tv_left,"取消");
                        viewHolder.setText(R.id.tv_right,"解锁视频");

                    }
                })
                .addOnClickListener(new int[]{R.id.tv_left,R.id.tv_right,R.id.img_close})
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View viewId, TDialog tDialog) {
                        if (viewId.getId() == R.id.tv_right) {
                            // Confirm sends the row position, helpId, the coin as a string and the
                            // message id under 475945, then closes. Cancel and close only dismiss.
                            notifyInteraction(475945,position,helpId,String.valueOf(coin),messageId);
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.tv_left) {
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        }
                    }
                })
                .create();
        tDialog.show();
    }

    /*下载完成是否立刻播放*/
    @Override
    public void showDownLoadFinshDialog(String path, String videoName, String cover) {
        // Asks whether to play the video just downloaded. Its tips line is made visible here.
        TDialog tDialog = new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom)
                .setScreenWidthAspect(this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        SpanTextBuilder.create("")
                                .setText( getString(R.string.show_down_finsh,videoName))
                                .into(viewHolder.getView(R.id.tv_content));

                        viewHolder.setText(R.id.tv_left,"取消");
                        viewHolder.setText(R.id.tv_tips,"*可在【视频传输】那里观看其他下载完成的视频哦").setVisibility(R.id.tv_tips,View.VISIBLE);
                        viewHolder.setText(R.id.tv_right,"立即播放");

                    }
                })
                .addOnClickListener(new int[]{R.id.tv_left,R.id.tv_right,R.id.img_close})
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View viewId, TDialog tDialog) {
                        if (viewId.getId() == R.id.tv_right) {
                            // Play now uses code 475947, the same code as streaming, but with the
                            // downloaded path.
                            notifyInteraction(475947, path,videoName,cover);
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.tv_left) {
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        }
                    }
                })
                .create();
        tDialog.show();
    }

    /**
     * 余额不足提示弹窗
     */
    @Override
    public void showNotEnoughDialog() {

        // Shown when the balance is too low, with one action button and a close icon.
        TDialog tDialog = new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_warning)
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_content, getActivity().getResources().getString(R.string.not_enough_coin));
                        viewHolder.setText(R.id.tv_bottom, getActivity().getResources().getString(R.string.obtain_coin));
                    }
                })
                .addOnClickListener(new int[]{R.id.tv_bottom, R.id.img_close})
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View viewId, TDialog tDialog) {
                        if (viewId.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.tv_bottom) {
                            // The bottom button sends the bare code 475962 before dismissing.
                            notifyInteraction(475962);
                            tDialog.dismissDialog();
                        }
                    }
                })
                .create();
        tDialog.show();
    }

    /*没有wifi时，提示是否播放*/
    public void showWatchNoWifi(final String url, final String videoName, final String cover) {
        // Mobile-data warning before streaming. Here the left button is "continue" and the right
        // one cancels.
        TDialog tDialog = new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom)
                .setScreenWidthAspect(this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_content, getResources().getString(R.string.no_wifi01));
                        viewHolder.setText(R.id.tv_left, getResources().getString(R.string.continued));
                        viewHolder.setText(R.id.tv_right, getResources().getString(R.string.cancel));
                        viewHolder.setTextColor(R.id.tv_left, getResources().getColor(R.color.text_color_666666));
                        viewHolder.setTextColor(R.id.tv_right, getResources().getColor(R.color.text_color_333333));
                    }
                })
                .addOnClickListener(new int[]{R.id.tv_left, R.id.tv_right,R.id.img_close})
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View viewId, TDialog tDialog) {
                        if (viewId.getId() == R.id.tv_left) {
                            // Only the left button streams, with the same arguments the Wi-Fi path
                            // would use.
                            notifyInteraction(475947, url,videoName,cover);
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.tv_right) {
                            tDialog.dismissDialog();
                        }
                    }
                })
                .create();
        tDialog.show();

    }

    /*没有wifi时，提示是否继续下载*/
    @Override
    public void showDownLoadNoWifi(final Message message) {

        // Mobile-data warning before downloading, with the same button layout as the streaming
        // warning.
        TDialog tDialog = new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom)
                .setScreenWidthAspect(this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_content, getResources().getString(R.string.no_wifi));
                        viewHolder.setText(R.id.tv_left, getResources().getString(R.string.continued));
                        viewHolder.setText(R.id.tv_right, getResources().getString(R.string.cancel));
                        viewHolder.setTextColor(R.id.tv_left, getResources().getColor(R.color.text_color_666666));
                        viewHolder.setTextColor(R.id.tv_right, getResources().getColor(R.color.text_color_333333));
                    }
                })
                .addOnClickListener(new int[]{R.id.tv_left, R.id.tv_right,R.id.img_close})
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View viewId, TDialog tDialog) {
                        if (viewId.getId() == R.id.tv_left) {
                            // Continuing sends the same 475948 code as a download started on
                            // Wi-Fi.
                            notifyInteraction(475948, message);
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.tv_right) {
                            tDialog.dismissDialog();
                        }
                    }
                })
                .create();
        tDialog.show();

    }
    /*没有wifi时，提示是否继续上传*/
    @Override
    public void showSendVideoNoWifi(final Message message) {
        // Mobile-data warning before resuming a paused upload. It reuses the download warning's
        // text.
        TDialog tDialog = new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_two_bottom)
                .setScreenWidthAspect(this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_content, getResources().getString(R.string.no_wifi));
                        viewHolder.setText(R.id.tv_left, getResources().getString(R.string.continued));
                        viewHolder.setText(R.id.tv_right, getResources().getString(R.string.cancel));
                        viewHolder.setTextColor(R.id.tv_left, getResources().getColor(R.color.text_color_666666));
                        viewHolder.setTextColor(R.id.tv_right, getResources().getColor(R.color.text_color_333333));
                    }
                })
                .addOnClickListener(new int[]{R.id.tv_left, R.id.tv_right,R.id.img_close})
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View viewId, TDialog tDialog) {
                        if (viewId.getId() == R.id.tv_left) {
                            // Continuing sends the same 475959 code that a Wi-Fi resume uses.
                            notifyInteraction(475959, message);
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        } else if (viewId.getId() == R.id.tv_right) {
                            tDialog.dismissDialog();
                        }
                    }
                })
                .create();
        tDialog.show();

    }
}
