/*
 * Shows the signed-in user's recent conversations as a list and keeps it current. Reloads are
 * asked for by sending interaction 168056 from onResume, from the "update_conversations" broadcast
 * and after a pin or delete action succeeds. showConversations receives each list: the first call
 * builds the adapter and attaches it, and later calls only swap the data. Each row binding starts
 * its own friend-info lookup, then picks a preview from the draft or the latest message type,
 * using loginInfo to tell sent from received. Tapping a row sends 168057, and a long press opens a
 * menu whose two actions share the menuDialog field.
 */
package com.daldevel.f4c.view.newmessage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lqr.emoji.MoonUtils;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.FriendInfoBean;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.message.AddFriendMessage;
import com.daldevel.f4c.processor.bean.message.CoinMessage;
import com.daldevel.f4c.processor.bean.message.VideoMessage;
import com.daldevel.f4c.processor.bean.message.VideoRequestMessage;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.TimeFormatter;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.adapter.listener.OnItemLongClickListener;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.image.SpanTextBuilder;
import com.daldevel.f4c.view.widget.MenuDialog;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

/**
 * 近期消息列表
 */
public class RecentMessageFragment extends BaseFragment implements ConversationListView {

    /**
     * Assigned in initViews; showConversations attaches the adapter to it on its first call, so
     * initViews has to run before the first list arrives.
     */
    private CustomRecyclerView recyclerView;
    /**
     * Stays null until the first showConversations call; whether it is null decides between
     * building the adapter and rebinding new data.
     */
    private AdapterForRecyclerView<Conversation> conversationAdapter;
    private boolean needsRefresh = true;
    /**
     * Read once in initViews. In convert, its rc id is compared with each conversation's sender id
     * to choose sent or received wording. While it is null, rows whose latest message is a video,
     * coin, video request or add-friend message get no preview text.
     */
    private LoginBean loginInfo;
    /**
     * Holds the dialog of the most recent long press, since each long press makes a new one;
     * either menu action dismisses it and clears the field once its call succeeds.
     */
    private MenuDialog menuDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister done from onDestroy().
        registerReceivers();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recent_message;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        // The le_request view forwards its click as interaction 168058 with no arguments.
        rootView.findViewById(R.id.le_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(168058,new Object[0]);

            }
        });
        // Login data is taken once per view creation, so a later change of login is not seen by
        // convert until initViews runs again.
        loginInfo = LoginManager.getInstance().getLogin(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload the conversation list
        notifyInteraction(168056,new Object[0]);
    }

    @Override
    protected boolean isReadyToLoad() {
        return false;
    }

    private void registerReceivers() {
        // This listener is registered under "update_conversations". It stays active until
        // unregisterReceivers() unregisters the same key, so both strings must match. Each
        // broadcast asks for the same 168056 reload that onResume() sends.
        BroadcastManager.getInstance(getContext()).register("update_conversations", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyInteraction(168056,new Object[0]);
                needsRefresh = false;
            }
        });
    }

    private void unregisterReceivers() {
            // Uses the same key as registerReceivers; with another key the registered receiver
            // would stay active.
            BroadcastManager.getInstance(getContext()).unregister("update_conversations");
    }

    /**
     * Receives the conversation list to show. The adapter is built once with the first list, and
     * every later call reuses it.
     */
    @Override
    public void showConversations(final List<Conversation> conversations) {
        if (conversationAdapter == null) {
            // Rows use item_recent_message, and convert runs for every bind, including when a
            // recycled row is reused for another position.
            conversationAdapter = new AdapterForRecyclerView<Conversation>(getContext(), conversations, R.layout.item_recent_message) {
                @SuppressLint("StringFormatMatches")
                @Override
                public void convert(ViewHolderForRecyclerView viewHolder, final Conversation item, int position) {
                    final ImageView imgHead = viewHolder.getView(R.id.contact_head);
                    // The friend lookup runs once per bind and finishes later, writing into the
                    // holder captured here. Name and time are set only when the reply comes back.
                    // A code of 0 with data sets avatar and name, 401 sends 168059, and any other
                    // code leaves the row as it is. The row is tagged with the conversation it
                    // shows, so a reply that comes after the row was bound to another one is
                    // dropped.
                    imgHead.setTag(R.id.contact_head, item.getTargetId());
                    ApiClient.getInstance().queryFriendInfo(item.getTargetId(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            // The callback's object is cast to FriendInfoBean, so queryFriendInfo
                            // has to deliver that type here or the cast throws.
                            handleFriendInfo((FriendInfoBean) object);
                        }
                        public void handleFriendInfo(FriendInfoBean friendInfoBean){
                            // Compares this binding's target id with the id now stored on the head
                            // view; a mismatch means the row was rebound, and this reply is
                            // dropped.
                            if (!item.getTargetId().equals(imgHead.getTag(R.id.contact_head))) {
                                return;
                            }
                            // A code of 0 whose data is null changes nothing, so name, time and
                            // avatar keep whatever the row showed before.
                            if (friendInfoBean.getCode() == 0) {
                                if (friendInfoBean.getData() != null) {
                                    ImageUtils.loadImage(RecentMessageFragment.this.getContext(), R.drawable.ic_head, friendInfoBean.getData().getAvatar(), imgHead);
                                    viewHolder.setText(R.id.contact_name,friendInfoBean.getData().getUsername())
                                            .setText(R.id.contact_time, TimeFormatter.format(item.getReceivedTime()));
                                }
                            }else if (friendInfoBean.getCode() == 401){
                                notifyInteraction(168059,new Object[0]);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            if (!item.getTargetId().equals(imgHead.getTag(R.id.contact_head))) {
                                return;
                            }
                            // On failure the row still gets a usable entry: the default head
                            // drawable, the sender's user name from the conversation itself, and
                            // the formatted received time.
                            imgHead.setImageDrawable(RecentMessageFragment.this.getContext().getResources().getDrawable(R.drawable.ic_head));
                            viewHolder.setText(R.id.contact_name, item.getSenderUserName())
                                    .setText(R.id.contact_time, TimeFormatter.format(item.getReceivedTime()));
                        }
                    });
                    // Pinned conversations get the gray8 background and others white. The unread
                    // badge shows the count as text, for example 3 gives "3", and is hidden when
                    // the count is 0.
                    viewHolder.setBackgroundColor(R.id.flRoot, item.isTop() ? R.color.gray8 : android.R.color.white)
                            .setText(R.id.tvCount, item.getUnreadMessageCount() + "")
                            .setVisibility(R.id.tvCount, item.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
                    TextView contactContent = viewHolder.getView(R.id.contact_content);
                    // A non-empty draft wins over the latest message: the draft text is run
                    // through the emoji parser into the preview, and the draft marker is shown.
                    if (!TextUtils.isEmpty(item.getDraft())) {
                        MoonUtils.identifyFaceExpression(RecentMessageFragment.this.getContext(), contactContent, item.getDraft(), 0);
                        viewHolder.setVisibility(R.id.tvDraft, View.VISIBLE);
                    } else {
                        viewHolder.setVisibility(R.id.tvDraft, View.GONE);
                        // Each known message type maps to a short preview. Types not listed here
                        // leave the preview empty, not the text of the row's previous binding.
                        contactContent.setText("");
                        // Text messages go through the same emoji parser as drafts, so face codes
                        // in the content show as images.
                        if (item.getLatestMessage() instanceof TextMessage) {
                            MoonUtils.identifyFaceExpression(RecentMessageFragment.this.getContext(), contactContent, ((TextMessage) item.getLatestMessage()).getContent(), 0);
                        } else if (item.getLatestMessage() instanceof ImageMessage) {
                            contactContent.setText("[" + UiUtil.getString(R.string.picture) + "]");
                        } else if (item.getLatestMessage() instanceof VoiceMessage) {
                            contactContent.setText("[" + UiUtil.getString(R.string.voice) + "]");
                        } else if (item.getLatestMessage() instanceof FileMessage) {
                            // file messages show no preview
                        } else if (item.getLatestMessage() instanceof LocationMessage) {
                            contactContent.setText("[" + UiUtil.getString(R.string.location) + "]");
                        } else if (item.getLatestMessage() instanceof VideoMessage) {
                            // Video previews need the login. When the current user sent the
                            // message, the preview is the sent-video label plus the video name.
                            // Otherwise the received-video label is used, and it is styled red
                            // only while the conversation has unread messages.
                            if(loginInfo != null) {
                                if (loginInfo.getData().getRc_id().equals(item.getSenderUserId())) {
                                    contactContent.setText("[发送视频]" + ((VideoMessage) item.getLatestMessage()).getVideoName());
                                } else {
                                    if(item.getUnreadMessageCount() > 0){
                                        // Builds the preview in two spans: the label in red0, then
                                        // the video name at relative size 1.0, so only the label
                                        // is colored.
                                        SpanTextBuilder.create("")
                                                .setText("[收到视频]")
                                                .setForegroundColor(RecentMessageFragment.this.getContext().getResources().getColor(R.color.red0))
                                                .setRelativeSize(1.0f)
                                                .setText(((VideoMessage) item.getLatestMessage()).getVideoName())
                                                .into(contactContent);
                                    }else{
                                        contactContent.setText("[收到视频]" + ((VideoMessage) item.getLatestMessage()).getVideoName());
                                    }
                                }
                            }
                        } else if (item.getLatestMessage() instanceof CoinMessage) {
                            // Coin messages follow the video pattern: a fixed sent label for the
                            // current user's own messages, and otherwise a received label followed
                            // by fixed wording and the message content.
                            if(loginInfo != null) {
                                if (loginInfo.getData().getRc_id().equals(item.getSenderUserId())) {
                                    contactContent.setText("[发送D币]");
                                } else {
                                    if(item.getUnreadMessageCount() > 0){
                                        SpanTextBuilder.create("")
                                                .setText("[收到D币]")
                                                .setForegroundColor(RecentMessageFragment.this.getContext().getResources().getColor(R.color.red0))
                                                .setRelativeSize(1.0f)
                                                .setText("收到对方D币"+((CoinMessage) item.getLatestMessage()).getContent())
                                                .into(contactContent);
                                    }else{
                                        // Read conversations get the same text as the unread
                                        // branch, concatenated without color.
                                        contactContent.setText("[收到D币]" + "收到对方D币"+((CoinMessage) item.getLatestMessage()).getContent());
                                    }
                                }
                            }
                        } else if (item.getLatestMessage() instanceof VideoRequestMessage) {
                            // Cast once here because both received branches need the want and coin
                            // values.
                            VideoRequestMessage videoRequestMessage = (VideoRequestMessage) item.getLatestMessage();
                            if(loginInfo != null) {
                                if (loginInfo.getData().getRc_id().equals(item.getSenderUserId())) {
                                    contactContent.setText("[发送视频请求]");
                                } else {
                                    if (item.getUnreadMessageCount() > 0) {
                                        // Unread case: only the label is red, and the second span
                                        // is the want_content string formatted with the request's
                                        // want and coin values.
                                        SpanTextBuilder.create("")
                                                .setText("[收到视频请求]")
                                                .setForegroundColor(RecentMessageFragment.this.getContext().getResources().getColor(R.color.red0))
                                                .setRelativeSize(1.0f)
                                                .setText
                                                        (
                                                                        RecentMessageFragment.this.getContext().getResources().getString(R.string.want_content, videoRequestMessage.getWant(), videoRequestMessage.getCoin())
                                                        )
                                                .into(contactContent);
                                    } else {
                                        // Read case: the label and the same want_content text are
                                        // joined as plain text.
                                        contactContent.setText("[收到视频请求]" +

                                                RecentMessageFragment.this.getContext().getResources().getString(R.string.want_content, videoRequestMessage.getWant(), videoRequestMessage.getCoin())
                                        );
                                    }
                                }
                            }
                        }else if(item.getLatestMessage() instanceof AddFriendMessage){
                            // Add-friend messages get one of two fixed sentences depending on
                            // whether the current user is the sender.
                            if(loginInfo != null) {
                                if (loginInfo.getData().getRc_id().equals(item.getSenderUserId())) {
                                    contactContent.setText("已添加对方为好友");
                                } else {
                                    contactContent.setText("对方添加你为好友");
                                }
                            }
                        }
                    }
                }
            };
            // Installed once with the adapter. Later data swaps keep this listener, which is why
            // it reads the adapter's current data and not the conversations argument.
            conversationAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder viewHolder, ViewGroup parent, View view, int position) {
                    Intent intent = new Intent(RecentMessageFragment.this.getContext(), SessionActivity.class);
                    // The position indexes the adapter's data, the list of the latest call.
                    Conversation conversation = conversationAdapter.getData().get(position);
                    intent.putExtra("sessionId", conversation.getTargetId());
                    // Passes the target id, the integer value of the conversation type and an
                    // empty string as the 168057 arguments.
                    notifyInteraction(168057,conversation.getTargetId(),conversation.getConversationType().getValue(),"");
                }
            });
            conversationAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(ViewHolder viewHolder, ViewGroup parent, View view, int position) {
                    // Captured here so the menu actions below act on the conversation pressed,
                    // even if the list reloads while the menu is open.
                    final Conversation conversation = conversationAdapter.getData().get(position);
                    View menu = View.inflate(RecentMessageFragment.this.getContext(), R.layout.dialog_conversation_menu, null);
                    // Each long press replaces menuDialog with a new dialog built on the inflated
                    // menu layout.
                    menuDialog = new MenuDialog(RecentMessageFragment.this.getContext(), menu, R.style.MyDialog);
                    ((TextView) menu.findViewById(R.id.tvSetConversationToTop)).setText(conversation.isTop() ? UiUtil.getString(R.string.cancel_conversation_to_top) : UiUtil.getString(R.string.set_conversation_to_top));
                    menu.findViewById(R.id.tvSetConversationToTop).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for the opposite of the pin state captured at long press. For
                            // example, a conversation with isTop true is set to not pinned.
                            RongIMClient.getInstance().setConversationToTop(conversation.getConversationType(), conversation.getTargetId(), !conversation.isTop(), new RongIMClient.ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleResult((Boolean) o);
                                }

                                public void handleResult(Boolean aBoolean){
                                    // After a successful change the list is reloaded through
                                    // 168056 so the new order and background show, then the menu
                                    // closes.
                                    notifyInteraction(168056,new Object[0]);
                                    // The other menu action may have closed the dialog already.
                                    if (menuDialog != null) {
                                        menuDialog.dismiss();
                                        menuDialog = null;
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    });
                    menu.findViewById(R.id.tvDeleteConversation).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the conversation under its type and target id. On
                                // success, the same reload-and-dismiss steps run as for pinning.
                                RongIMClient.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        handleResult((Boolean) o);
                                    }

                                    public void handleResult(Boolean aBoolean){
                                        // Reloads so the removed row leaves the list.
                                        notifyInteraction(168056,new Object[0]);
                                        if (menuDialog != null) {
                                            menuDialog.dismiss();
                                            menuDialog = null;
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            }
                        });
                    // The dialog opens only after both actions are wired. Returning true marks the
                    // long press as handled.
                    menuDialog.show();
                    return true;
                }
            });
            // Attaching happens only on the first call; the adapter then keeps its click listeners
            // across all later lists.
            recyclerView.setAdapter(conversationAdapter);
        } else {
            // Later lists replace the adapter's data, and notifyDataChanged makes every visible
            // row bind again, which starts new friend lookups.
            conversationAdapter.setData(conversations);
            conversationAdapter.notifyDataChanged();
        }
    }
}
