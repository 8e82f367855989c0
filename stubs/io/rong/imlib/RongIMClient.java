/*
 * Stand-in for the RongCloud IM SDK's client (not served by any registry): only the members the
 * app calls. Messages travel through the app server's stand-in (its im/ routes, the user named by
 * the token given to connect); a polling thread fetches the ones sent to the connected user. The
 * client keeps the user's conversations and messages in memory. Callbacks run on the main thread.
 * When the same user connects from another client, this one learns on its next poll that it was
 * replaced, stops and tells the connection status listener.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daldevel.f4c.processor.api.ApiClient;

import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RongIMClient {

    public enum ErrorCode { NOT_CONNECTED, TOKEN_INCORRECT, NETWORK_ERROR, SERVER_REFUSED, REPLACED_BY_OTHER_CLIENT }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** Called in this order: onAttached, onProgress while the picture uploads, onSuccess or onError. */
    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        /** left: how many fetched messages follow this one. */
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        /** An empty collection means nobody is typing any more. */
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> statuses);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    private static final long POLL_MILLIS = 500;
    private static final long TYPING_MILLIS = 6000;
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static Context context;
    private static OnReceiveMessageListener receiveListener;
    private static TypingStatusListener typingStatusListener;
    private static OnRecallMessageListener recallMessageListener;
    private static ConnectionStatusListener connectionStatusListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(LocationMessage.class);
        registerMessageType(FileMessage.class);
        registerMessageType(GroupNotificationMessage.class);
        registerMessageType(RecallNotificationMessage.class);
    }

    /** One conversation's own state; its messages are in the message store. */
    private static class ConversationState {
        Conversation.ConversationType type;
        String targetId;
        boolean top;
        String draft;
        int unread;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "im-send");
        thread.setDaemon(true);
        return thread;
    });

    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String token;
    /** The server's id of this client's current connection, sent with each im/ call. */
    private volatile String connection = "";
    private String userId;
    private Thread poller;
    private int nextMessageId = 1;
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Message> messagesByServerId = new HashMap<>();
    private final Map<String, ConversationState> conversations = new LinkedHashMap<>();
    private final Map<String, Long> typingSent = new HashMap<>();
    private final Map<String, Long> typingReceived = new HashMap<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context the client works in. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) {
            TYPES.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    /** Told when another client connected as this user. */
    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** The app recalls nothing, so this listener is kept but never called. */
    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        recallMessageListener = listener;
    }

    /** The wire name of a content's kind. */
    public static String tagOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    /** Rebuilds a content from its wire name and encode() bytes; null for an unknown kind. */
    public static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = objectName == null ? null : TYPES.get(objectName);
        if (type == null || data == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            Log.e("RongIMClient", "cannot decode " + objectName, e);
            return null;
        }
    }

    /** Connects as the user whose token the app server gave at login. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized void disconnect() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        token = null;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    // ---- conversations ----

    /** Pinned conversations first, then the one with the newest message first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            for (ConversationState state : conversations.values()) {
                Conversation conversation = new Conversation();
                conversation.setConversationType(state.type);
                conversation.setTargetId(state.targetId);
                conversation.setTop(state.top);
                conversation.setDraft(state.draft);
                conversation.setUnreadMessageCount(state.unread);
                Message latest = null;
                for (Message message : messages) {
                    if (belongsTo(message, state.type, state.targetId) && (latest == null || timeOf(message) >= timeOf(latest))) {
                        latest = message;
                    }
                }
                if (latest != null) {
                    conversation.setLatestMessage(latest.getContent());
                    conversation.setSenderUserId(latest.getSenderUserId());
                    conversation.setReceivedTime(timeOf(latest));
                }
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getReceivedTime(), a.getReceivedTime()));
        deliver(callback, list);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        synchronized (this) {
            conversation(type, targetId).top = isTop;
        }
        deliver(callback, true);
    }

    /** Takes the conversation off the list; its messages stay in the history. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            conversations.remove(key(type, targetId));
        }
        deliver(callback, true);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            ConversationState state = conversations.get(key(type, targetId));
            if (state != null) {
                state.unread = 0;
            }
            for (Message message : messages) {
                if (belongsTo(message, type, targetId)) {
                    message.getReceivedStatus().setRead();
                }
            }
        }
        deliver(callback, true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        String draft;
        synchronized (this) {
            ConversationState state = conversations.get(key(type, targetId));
            draft = state == null ? null : state.draft;
        }
        deliver(callback, draft);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        synchronized (this) {
            conversation(type, targetId).draft = content;
        }
        deliver(callback, true);
    }

    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            ConversationState state = conversations.get(key(type, targetId));
            if (state != null) {
                state.draft = null;
            }
        }
        deliver(callback, true);
    }

    // ---- history ----

    /** Up to count stored messages older than the one with oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        List<Message> page = new ArrayList<>();
        synchronized (this) {
            long before = Long.MAX_VALUE;
            for (Message message : messages) {
                if (message.getMessageId() == oldestMessageId) {
                    before = timeOf(message);
                }
            }
            for (Message message : messages) {
                // messages of the same time are ordered by their ids
                if (belongsTo(message, type, targetId) && (timeOf(message) < before
                        || (timeOf(message) == before && oldestMessageId != -1 && message.getMessageId() < oldestMessageId))) {
                    page.add(message);
                }
            }
        }
        Collections.sort(page, (a, b) -> timeOf(a) != timeOf(b) ? Long.compare(timeOf(b), timeOf(a))
                : Integer.compare(b.getMessageId(), a.getMessageId()));
        deliver(callback, new ArrayList<>(page.subList(0, Math.min(count, page.size()))));
    }

    /**
     * Up to count messages the server holds that were sent before dateTime (0: the newest), newest
     * first; those this client already stores (one it sent as the chat opened, say) are left out.
     */
    public void getRemoteHistoryMessages(final Conversation.ConversationType type, final String targetId, final long dateTime, final int count, final ResultCallback<List<Message>> callback) {
        sender.execute(() -> {
            try {
                JSONObject data = call("im/history", null, "target", targetId, "type", type.getValue(), "before", dateTime, "count", count);
                JSONArray array = data.optJSONArray("messages");
                List<Message> page = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    if (!stored(array.getJSONObject(i).optString("uid"))) {
                        page.add(store(array.getJSONObject(i), false));
                    }
                }
                deliver(callback, page);
            } catch (IOException e) {
                fail(callback, ErrorCode.NETWORK_ERROR);
            } catch (ServerRefused e) {
                fail(callback, e.code);
            } catch (Exception e) {
                fail(callback, ErrorCode.SERVER_REFUSED);
            }
        });
    }

    // ---- sending ----

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /**
     * pushContent and pushData are ignored in this stub, so no push notification is asked for. The
     * RongCloud SDK passes them on for offline push.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        attach(message, Message.SentStatus.SENDING);
        mainHandler.post(() -> callback.onAttached(message));
        sender.execute(() -> {
            ErrorCode error = post(message);
            mainHandler.post(() -> {
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            });
        });
    }

    /** Uploads the picture to the server, then sends its address. */
    public void sendImageMessage(final Message message, String pushContent, String pushData, final SendImageMessageCallback callback) {
        // pushContent and pushData are ignored here too, unlike the RongCloud SDK, which uses them
        // for offline push.
        attach(message, Message.SentStatus.SENDING);
        mainHandler.post(() -> callback.onAttached(message));
        sender.execute(() -> {
            ErrorCode error = null;
            ImageMessage image = (ImageMessage) message.getContent();
            try {
                File file = new File(image.getLocalUri().getPath());
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();
                image.setRemoteUri(Uri.parse(call("im/upload", body).getString("url")));
                // onProgress is called only once, with 100, after the whole upload has finished.
                // The RongCloud SDK reports progress step by step as the picture uploads.
                mainHandler.post(() -> callback.onProgress(message, 100));
                error = post(message);
            } catch (IOException e) {
                error = ErrorCode.NETWORK_ERROR;
            } catch (ServerRefused e) {
                error = e.code;
            } catch (Exception e) {
                error = ErrorCode.SERVER_REFUSED;
            }
            if (error != null) {
                message.setSentStatus(Message.SentStatus.FAILED);
            }
            final ErrorCode result = error;
            mainHandler.post(() -> {
                if (result == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, result);
                }
            });
        });
    }

    /** Stores a message as sent by this user without sending it. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        attach(message, sentStatus);
        deliver(callback, message);
    }

    /** Tells the other side what kind of message this user is typing; at most once in six seconds. */
    public void sendTypingStatus(final Conversation.ConversationType type, final String targetId, final String typingContentType) {
        long now = System.currentTimeMillis();
        synchronized (this) {
            Long last = typingSent.get(key(type, targetId));
            if (last != null && now - last < TYPING_MILLIS) {
                return;
            }
            typingSent.put(key(type, targetId), now);
        }
        sender.execute(() -> {
            try {
                call("im/typing", form("target", targetId, "type", type.getValue(), "objectName", typingContentType));
            } catch (Exception e) {
                Log.w("RongIMClient", "typing status not sent: " + e);
            }
        });
    }

    // ---- inside ----

    private void doConnect(final String newToken, final ConnectCallback callback) {
        synchronized (this) {
            disconnect();
            token = newToken;
            status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        }
        sender.execute(() -> {
            try {
                JSONObject data = call("im/connect", null);
                String id = data.getString("userId");
                synchronized (this) {
                    if (!id.equals(userId)) {
                        messages.clear();
                        messagesByServerId.clear();
                        conversations.clear();
                        userId = id;
                    }
                    connection = data.getString("connection");
                    // Becoming CONNECTED is not reported to the connection status listener in this
                    // stub, which tells it only about being kicked offline. The RongCloud SDK
                    // reports every status change to that listener.
                    status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                    poller = new Thread(() -> poll(newToken), "im-poll");
                    poller.setDaemon(true);
                    poller.start();
                }
                mainHandler.post(() -> callback.onSuccess(id));
            } catch (ServerRefused e) {
                status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                if (e.code == ErrorCode.TOKEN_INCORRECT) {
                    mainHandler.post(callback::onTokenIncorrect);
                } else {
                    fail(callback, e.code);
                }
            } catch (Exception e) {
                status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                fail(callback, ErrorCode.NETWORK_ERROR);
            }
        });
    }

    /** Fetches what was sent to this user until the token changes. */
    private void poll(String pollToken) {
        while (pollToken.equals(token) && !Thread.currentThread().isInterrupted()) {
            try {
                JSONObject data = call("im/fetch", null);
                JSONArray array = data.optJSONArray("messages");
                for (int i = 0; array != null && i < array.length(); i++) {
                    final Message message = store(array.getJSONObject(i), true);
                    final int left = array.length() - 1 - i;
                    mainHandler.post(() -> {
                        if (receiveListener != null) {
                            receiveListener.onReceived(message, left);
                        }
                    });
                }
                JSONArray typing = data.optJSONArray("typing");
                for (int i = 0; typing != null && i < typing.length(); i++) {
                    typingReceived(typing.getJSONObject(i));
                }
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                if (e instanceof ServerRefused && ((ServerRefused) e).code == ErrorCode.REPLACED_BY_OTHER_CLIENT) {
                    replaced();
                    return;
                }
                try {
                    Thread.sleep(POLL_MILLIS * 4);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    /** The polling thread of the current connection stops, and the listener hears it was replaced. */
    private void replaced() {
        synchronized (this) {
            if (poller != Thread.currentThread()) {
                return;
            }
            status = ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT;
            token = null;
            poller = null;
        }
        mainHandler.post(() -> {
            if (connectionStatusListener != null) {
                connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            }
        });
    }

    private void typingReceived(JSONObject event) {
        final Conversation.ConversationType type = typeOf(event.optInt("type"));
        final String from = event.optString("sender");
        final long time = System.currentTimeMillis();
        final String conversationKey = key(type, from);
        synchronized (this) {
            typingReceived.put(conversationKey, time);
        }
        final List<TypingStatus> statuses = Collections.singletonList(new TypingStatus(from, event.optString("objectName"), time));
        mainHandler.post(() -> {
            if (typingStatusListener != null) {
                typingStatusListener.onTypingStatusChanged(type, from, statuses);
            }
        });
        mainHandler.postDelayed(() -> {
            synchronized (this) {
                if (typingReceived.get(conversationKey) != time) {
                    return;
                }
            }
            if (typingStatusListener != null) {
                typingStatusListener.onTypingStatusChanged(type, from, Collections.<TypingStatus>emptyList());
            }
        }, TYPING_MILLIS);
    }

    private synchronized boolean stored(String serverId) {
        return messagesByServerId.containsKey(serverId);
    }

    /** Stores a message from the server; a received one counts as unread when its kind is counted. */
    private synchronized Message store(JSONObject json, boolean received) {
        String serverId = json.optString("uid");
        Message known = messagesByServerId.get(serverId);
        if (known != null) {
            return known;
        }
        boolean mine = json.optString("sender").equals(userId);
        Conversation.ConversationType type = typeOf(json.optInt("type"));
        String targetId = mine || type != Conversation.ConversationType.PRIVATE ? json.optString("target") : json.optString("sender");
        MessageContent content = decode(json.optString("objectName"), json.optString("content").getBytes(StandardCharsets.UTF_8));
        Message message = Message.obtain(targetId, type, content);
        message.setMessageId(nextMessageId++);
        message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSenderUserId(json.optString("sender"));
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSentTime(json.optLong("sentTime"));
        message.setReceivedTime(received ? System.currentTimeMillis() : json.optLong("sentTime"));
        if (!received) {
            message.getReceivedStatus().setRead();
        }
        messages.add(message);
        messagesByServerId.put(serverId, message);
        if (received) {
            ConversationState state = conversation(type, targetId);
            MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
            if (tag != null && (tag.flag() & MessageTag.ISCOUNTED) != 0) {
                state.unread++;
            }
        }
        return message;
    }

    /** Stores a message this user sends; a message already stored keeps its id. */
    private synchronized void attach(Message message, Message.SentStatus sentStatus) {
        if (!messages.contains(message)) {
            message.setMessageId(nextMessageId++);
            messages.add(message);
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(userId);
        message.setSentStatus(sentStatus);
        message.setSentTime(System.currentTimeMillis());
        conversation(message.getConversationType(), message.getTargetId());
    }

    /** Sends a stored message to the server; null when it went through. */
    private ErrorCode post(Message message) {
        ErrorCode error = null;
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            error = ErrorCode.NOT_CONNECTED;
        } else {
            try {
                byte[] content = message.getContent().encode();
                JSONObject data = call("im/send", form("target", message.getTargetId(),
                        "type", message.getConversationType().getValue(),
                        "objectName", message.getObjectName(),
                        "content", new String(content, StandardCharsets.UTF_8)));
                synchronized (this) {
                    message.setSentTime(data.optLong("sentTime", message.getSentTime()));
                    messagesByServerId.put(data.optString("uid"), message);
                }
            } catch (IOException e) {
                error = ErrorCode.NETWORK_ERROR;
            } catch (ServerRefused e) {
                error = e.code;
            } catch (Exception e) {
                error = ErrorCode.SERVER_REFUSED;
            }
        }
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        return error;
    }

    private static class ServerRefused extends Exception {
        final ErrorCode code;

        ServerRefused(ErrorCode code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Calls an im/ route as the connected user: a POST with a body, else a GET with the query. */
    private JSONObject call(String path, RequestBody body, Object... query) throws IOException, ServerRefused {
        String currentToken = token;
        if (currentToken == null) {
            throw new ServerRefused(ErrorCode.NOT_CONNECTED, "not connected");
        }
        HttpUrl.Builder url = HttpUrl.parse(ApiClient.base() + path).newBuilder();
        for (int i = 0; i + 1 < query.length; i += 2) {
            url.addQueryParameter(String.valueOf(query[i]), String.valueOf(query[i + 1]));
        }
        Request.Builder request = new Request.Builder().url(url.build()).header("token", currentToken).header("im-connection", connection);
        if (body != null) {
            request.post(body);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JSONObject answer;
            try {
                answer = new JSONObject(text);
            } catch (Exception e) {
                throw new IOException("HTTP " + response.code() + ": " + text);
            }
            int code = answer.optInt("code", -1);
            if (code == 401) {
                throw new ServerRefused(ErrorCode.TOKEN_INCORRECT, answer.optString("msg"));
            } else if (code == 409) {
                throw new ServerRefused(ErrorCode.REPLACED_BY_OTHER_CLIENT, answer.optString("msg"));
            } else if (code != 0) {
                throw new ServerRefused(ErrorCode.SERVER_REFUSED, answer.optString("msg"));
            }
            JSONObject data = answer.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        }
    }

    private static RequestBody form(Object... keysAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                form.add(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
            }
        }
        return form.build();
    }

    private ConversationState conversation(Conversation.ConversationType type, String targetId) {
        ConversationState state = conversations.get(key(type, targetId));
        if (state == null) {
            state = new ConversationState();
            state.type = type;
            state.targetId = targetId;
            conversations.put(key(type, targetId), state);
        }
        return state;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private static boolean belongsTo(Message message, Conversation.ConversationType type, String targetId) {
        return message.getConversationType() == type && targetId != null && targetId.equals(message.getTargetId());
    }

    private static long timeOf(Message message) {
        return message.getMessageDirection() == Message.MessageDirection.SEND ? message.getSentTime() : message.getReceivedTime();
    }

    private static Conversation.ConversationType typeOf(int value) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }

    private <T> void deliver(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(result));
        }
    }

    private void fail(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(code));
        }
    }
}
