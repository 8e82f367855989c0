/*
 * Builds the friend list shown in the contacts view. It fetches relationships from the API, keeps
 * the entries marked as friends, gives each an index letter from the spelling of its display name,
 * sorts them with FriendComparator and passes the list to the view. Other events open friend
 * search or a chat session, and a conversation refresh is broadcast before the chat opens. The
 * parser and comparator are created in onAttach, so loading has to happen after attach.
 */
package com.daldevel.f4c.presenter.message;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.resp.UserRelationshipBean;
import com.daldevel.f4c.processor.db.model.Friend;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.PinyinUtil;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.ui.newmessage.SearchFriendActivity;
import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.view.image.CharacterParser;
import com.daldevel.f4c.view.image.FriendComparator;
import com.daldevel.f4c.view.newmessage.FriendListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendListPresenter extends BasePresenter<FriendListView> {
    /**
     * Set only in onAttach; while it is still null, computing the letters in loadFriends would
     * throw.
     */
    private CharacterParser pinyinHelper;
    private FriendComparator letterComparator;
    /**
     * Reused across loads and handed to the view; it is cleared and refilled only when a load
     * yields at least one friend.
     */
    private List<Friend> friends = new ArrayList<>();

    public FriendListPresenter(FriendListView view) {
        super(view);
    }

    @Override
    public void onAttach(FriendListView view) {
        super.onAttach(view);
        // Uses the shared parser instance, while the comparator is a new object on each attach.
        pinyinHelper = CharacterParser.getInstance();
        letterComparator = new FriendComparator();
    }

    @Override
    public void dispatchAction(int event, FriendListView view, Object... params) {
        super.dispatchAction(event, view, params);
        switch (event) {
            case 2308:
                //好友搜索
                SearchFriendActivity.startActivity(view.getActivity());
                break;
            case 2306:
                //加载好友列表
                loadFriends();
                break;
            case 2307:
                //好友对话
                BroadcastManager.getInstance(UiUtil.getContext()).send("update_conversations");
                SessionActivity.startActivity(view.getActivity(), (String) ParamUtil.getParam(0, params), (String) ParamUtil.getParam(1, params));
                break;
        }

    }

    /**
     * 加载好友列表
     */
    private void loadFriends() {
        ApiClient.getInstance().fetchFriends(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleRelationships((UserRelationshipBean) data);
            }

            public void handleRelationships(UserRelationshipBean relationshipBean) {
                // A null bean or a nonzero code is ignored, which leaves the previous list on
                // screen.
                if (relationshipBean != null && relationshipBean.getCode() == 0) {
                    List<Friend> friendList = new ArrayList<>();
                    for (UserRelationshipBean.DataBean dataBean : relationshipBean.getData()) {
                        // Only entries whose is_friend is 1 are kept; every other value is
                        // dropped.
                        if (dataBean.getIs_friend() == 1) {
                            // The nickname fills both name slots and its pinyin fills both pinyin
                            // slots; four other fields are null.
                            Friend friend = new Friend(dataBean.getRc_id(), dataBean.getNickname(), dataBean.getAvatar(),
                                    dataBean.getNickname(), null, null, null, null,
                                    PinyinUtil.toPinyin(dataBean.getNickname()), PinyinUtil.toPinyin(dataBean.getNickname()),
                                    dataBean.getOperate_id(), dataBean.getFriend_from(), dataBean.getClient_id());
                            friend.setDesc(dataBean.getDesc());//好友简介
                            friendList.add(friend);
                        }
                    }

                    // An empty result leaves friends and the view unchanged, so a load that finds
                    // no friends does not clear a list already shown.
                    if (friendList != null && friendList.size() > 0) {
                        friends.clear();
                        for (Friend friend : friendList) {
                            // The first character of the parsed display name becomes the sort
                            // letter; a name whose parsed form is empty or starts with a digit or
                            // symbol gets "#".
                            String sortString = (pinyinHelper.getSpelling(friend.getDisplayName()) + "#").substring(0, 1).toUpperCase();
                            // Example: spelling "li" becomes "li#", then "l", then "L", which
                            // matches, so the letter is "L"; an empty spelling yields "#", which
                            // fails the match and also ends as "#".
                            if (sortString.matches("[A-Z]")) {
                                friend.setLetters(sortString.toUpperCase());
                            } else {
                                friend.setLetters("#");
                            }
                            friends.add(friend);
                        }
                        // Sorts the whole list in place once every letter is assigned; the view
                        // receives this same list object.
                        Collections.sort(friends, letterComparator);
                        view.showFriends(friends);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
