/*
 * Shows friends in a sectioned list with a letter index bar that scrolls to the first friend under
 * the touched letter. Data comes in through showFriends, which stores the list in friends for the
 * index bar and hands the same list to the adapter. The adapter is built on the first call, and
 * later calls only swap its data. The fragment sends interaction 2306 on resume and again when an
 * "update_friend" broadcast arrives. A tap on the search bar sends 2308, and a tap on a row sends
 * 2307 with that friend's user id and name. Headers, dividers and index jumps all group rows
 * through letterOf, so they always agree on where a letter's section starts.
 */
package com.daldevel.f4c.view.newmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevel.f4c.processor.db.model.Friend;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.base.BaseFragment;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.widget.QuickIndexBar;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list with a letter index bar. Headers and index jumps use the first character of each
 * friend's display-name spelling, so the list is expected to be sorted by that spelling; an empty
 * spelling counts as "#".
 */
public class ContactsFragemnt extends BaseFragment implements FriendListView {

    private TextView letterHint;
    private QuickIndexBar indexBar;
    private CustomRecyclerView contactsList;
    private RelativeLayout searchBar;
    /**
     * Set once by the first showFriends call and reused afterwards, so convert and its listeners
     * are defined only once.
     */
    private AdapterForRecyclerView<Friend> adapter;
    /**
     * The index bar scans this list and scrolls to the index it finds there, so its order is taken
     * to match the adapter's rows.
     */
    private List<Friend> friends = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initViews(View view) {
        contactsList = view.findViewById(R.id.rvContacts);
        indexBar = view.findViewById(R.id.qib);
        letterHint = view.findViewById(R.id.tvLetter);
        searchBar = view.findViewById(R.id.re_search);
        // The two receivers registered here are removed again in unregisterReceivers, which
        // onDestroy() calls.
        registerReceivers();
        setIndexBarVisible(true);
    }

    @Override
    protected boolean isReadyToLoad() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the same interaction as the update_friend receiver, so coming back to the screen
        // asks for the list just as a broadcast does.
        notifyInteraction(2306, new Object[]{});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    protected void setupListeners() {
        indexBar.setOnLetterUpdateListener(new QuickIndexBar.LetterChangeListener() {
            @Override
            public void onLetterUpdate(String letter) {
                showLetter(letter);
                // The top arrow and the star both scroll to row 0; neither is compared against
                // friends' letters.
                if ("↑".equalsIgnoreCase(letter)) {
                    contactsList.smoothScrollToPosition(0);
                } else if ("☆".equalsIgnoreCase(letter)) {
                    contactsList.smoothScrollToPosition(0);
                } else {
                    // This is a linear scan where the first match wins, compared without case. For
                    // spellings "Anna", "Bob", "Carl", the letter "b" scrolls to row 1. A letter
                    // no friend has leaves the list where it is, while the hint still shows.
                    List<Friend> list = friends;
                    for (int i = 0; i < list.size(); i++) {
                        if (letterOf(list.get(i)).equalsIgnoreCase(letter)) {
                            contactsList.smoothScrollToPosition(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onLetterCancel() {
                // Cancel only hides the hint; the list stays at the position the last letter
                // scrolled to.
                hideLetter();
            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyInteraction(2308, new Object[]{});
            }
        });
    }

    /**
     * 注册本地广播：收到 update_friend 时重新加载好友列表。
     */
    private void registerReceivers() {
        BroadcastManager.getInstance(getContext()).register("update_red_dot", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        });
        BroadcastManager.getInstance(getContext()).register("update_friend", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyInteraction(2306, new Object[]{});
            }
        });
    }

    /**
     * Receivers are removed by the same names they were registered under, so the two strings must
     * stay in step with registerReceivers.
     */
    private void unregisterReceivers() {
        BroadcastManager.getInstance(getContext()).unregister("update_red_dot");
        BroadcastManager.getInstance(getContext()).unregister("update_friend");
    }

    private void showLetter(String letter) {
        letterHint.setVisibility(View.VISIBLE);
        letterHint.setText(letter);
    }

    private void hideLetter() {
        letterHint.setVisibility(View.GONE);
    }

    /**
     * 设置索引栏是否显示和隐藏
     *
     * @param visible
     */
    public void setIndexBarVisible(boolean visible) {
        // indexBar is null until initViews runs, so a call made before then does nothing.
        if (indexBar != null) {
            indexBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            indexBar.invalidate();
        }
    }

    @Override
    public void showFriends(final List<Friend> list) {
        // friends is replaced before the adapter is touched, so an index jump made during the
        // update already scans the new list.
        friends = list;
        if (adapter == null) {
            adapter = new AdapterForRecyclerView<Friend>(getContext(), list, R.layout.item_contact) {
                @Override
                public void convert(ViewHolderForRecyclerView helper, final Friend item, final int position) {
                    helper.setText(R.id.tvName, item.getDisplayName());
                    helper.setText(R.id.tvDesc, item.getDesc());

                    ImageView imageView = helper.getView(R.id.ivHeader);
                    ImageUtils.loadImage(ContactsFragemnt.this.getContext(), R.drawable.ic_head, item.getPortraitUri(), imageView);

                    // A header shows only where the first letter differs from the previous row's,
                    // compared without case. For spellings "Anna", "alex", "Bob", headers "A" and
                    // "B" appear on rows 0 and 2. Each header keeps its own row's case. Neighbours
                    // are read from the adapter's data, the list of the latest showFriends call.
                    String index = "";
                    String letter = letterOf(item);
                    if (position == 0) {
                        index = letter;
                    } else {
                        String lastLetter = letterOf(getData().get(position - 1));
                        if (!lastLetter.equalsIgnoreCase(letter)) {
                            index = letter;
                        }
                    }
                    // The divider below a row shows only when the next row is in the same section.
                    // For "Anna", "alex", "Bob": row 0 is visible, row 1 is invisible before "B",
                    // and row 2 is gone as the last row.
                    if (position + 1 < getData().size()) {
                        if (!letterOf(getData().get(position + 1)).equalsIgnoreCase(letter)) {
                            helper.setVisibility(R.id.vLine, View.INVISIBLE);
                        } else {
                            helper.setVisibility(R.id.vLine, View.VISIBLE);
                        }
                    } else {
                        helper.setVisibility(R.id.vLine, View.INVISIBLE);
                    }
                    // This runs after the checks above, so the last row ends up GONE rather than
                    // INVISIBLE and its divider takes no space.
                    if (position == getData().size() - 1){
                        helper.setVisibility(R.id.vLine,View.GONE);
                    }

                    if (TextUtils.isEmpty(index)) {
                        helper.setVisibility(R.id.tvIndex, View.GONE);
                    } else {
                        helper.setVisibility(R.id.tvIndex, View.VISIBLE);
                        helper.setText(R.id.tvIndex, index);
                    }

                    // The listener is set again on each bind and captures this row's item, so a
                    // recycled view reports the friend most recently bound to it.
                    helper.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewHolder holder, ViewGroup parent, View itemView, int position) {
                            notifyInteraction(2307, new Object[]{item.getUserId(),item.getName()});
                        }
                    });
                }
            };
            contactsList.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }
    }

    /** The first character of the friend's display-name spelling; "#" for an empty spelling. */
    private static String letterOf(Friend friend) {
        // Appending "#" keeps charAt(0) in range for an empty spelling, and the leading "" turns
        // the char into a String. A null spelling concatenates as "null", so its letter is "n".
        return "" + (friend.getDisplayNameSpelling() + "#").charAt(0);
    }
}
