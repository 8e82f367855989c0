/*
 * Caches friends in the local LitePal database and serves them as IM UserInfo records. refresh
 * loads the relationship list through ApiClient when the network is up. A successful non-empty
 * answer deletes the stored friends and saves the entries marked as friends. A non-null answer or
 * an error sets the friend flag and calls notifyIfComplete, which broadcasts four update events
 * once all three load flags are true. getUserInfo reads the in-memory userInfoCache first and then
 * the database; resolvePortraitUri fills that cache when it has to generate an avatar.
 */
package com.daldevel.f4c.processor.db;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.UserCache;
import com.daldevel.f4c.processor.bean.resp.UserRelationshipBean;
import com.daldevel.f4c.processor.db.model.Friend;
import com.daldevel.f4c.processor.db.model.GroupMember;
import com.daldevel.f4c.processor.db.model.Groups;
import com.daldevel.f4c.processor.util.AvatarGenerator;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.NetworkUtil;
import com.daldevel.f4c.processor.util.PinyinUtil;
import com.daldevel.f4c.processor.util.UiUtil;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 好友缓存类
 */
public class FriendCache {
    private static FriendCache instance;

    /**
     * All three flags must be true before notifyIfComplete broadcasts; fetchFriends clears only
     * the friend flag, and refresh sets the other two.
     */
    private boolean friendFetchDone = false;
    private boolean groupFetchDone = false;
    private boolean conversationFetchDone = false;

    /**
     * key : userId
     * value : userInfo
     */
    private LinkedHashMap<String, UserInfo> userInfoCache = new LinkedHashMap<>();

    public static FriendCache getInstance() {
        if (instance == null) {
            synchronized (FriendCache.class) {
                if (instance == null) {
                    instance = new FriendCache();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        // Without a network nothing changes: no flag is set and no broadcast is sent.
        if (NetworkUtil.isNetworkAvailable(UiUtil.getContext())) {
            // The app keeps no groups and the IM client holds the conversations itself, so the
            // friends are the only load to wait for.
            groupFetchDone = true;
            conversationFetchDone = true;
            fetchFriends();
        }
    }

    private void fetchFriends() {
        friendFetchDone = false;
        ApiClient.getInstance().fetchFriends(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((UserRelationshipBean) o);
            }

            public void handleResponse(UserRelationshipBean relationshipBean) {
                Log.e("karma", "onSuccess: 联系人" + relationshipBean);
                // A null answer sets no flag, so no broadcast follows it.
                if (relationshipBean != null) {
                    if (relationshipBean.getCode() == 0) {
                        // An empty or missing data list keeps the stored friends instead of wiping
                        // them.
                        if (relationshipBean.getData() != null && relationshipBean.getData().size() > 0) {
                            deleteAllFriends();
                            saveRelations(relationshipBean.getData());
                        }
                        friendFetchDone = true;
                        notifyIfComplete();
                    } else {
                        friendFetchDone = true;
                        notifyIfComplete();
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                onFetchError(errMsg);
            }
        });
    }

    /**
     * Errors still end the load so that listeners get their broadcasts; the message itself is
     * dropped.
     */
    private void onFetchError(String errMsg) {
        friendFetchDone = true;
        notifyIfComplete();
    }

    private void notifyIfComplete() {
        if (friendFetchDone && groupFetchDone && conversationFetchDone) {
            // All four events are sent together, even though only friends were fetched.
            BroadcastManager.getInstance(UiUtil.getContext()).send("fetch_complete");
            BroadcastManager.getInstance(UiUtil.getContext()).send("update_friend");
            BroadcastManager.getInstance(UiUtil.getContext()).send("update_group");
            BroadcastManager.getInstance(UiUtil.getContext()).send("update_conversations");
        }
    }

    public UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (userInfoCache != null) {
            // 先从缓存中读取
            UserInfo userinfo = userInfoCache.get(userId);
            if (userinfo != null) {
                return userinfo;
            }
        }
        // 读取好友缓存
        Friend friend = findFriend(userId);
        // Only friends stored in the database are found here, and the result is not put into
        // userInfoCache, so each cache miss reads the database again. When the friend has a
        // display name, it replaces the name.
        if (friend != null) {
            String name = friend.getName();
            if (friend.isExitsDisplayName()) {
                name = friend.getDisplayName();
            }
            return new UserInfo(friend.getUserId(), name, Uri.parse(friend.getPortraitUri()));
        }
        return null;
    }

    //清理全部缓存
    public void clearAll() {
        // Only the database tables are cleared; userInfoCache keeps its entries.
        DataSupport.deleteAll(Friend.class);
        DataSupport.deleteAll(GroupMember.class);
        DataSupport.deleteAll(Groups.class);
    }

    public boolean isFriend(String userid) {
        // 从好友缓存读取
        Friend friend = findFriend(userid);
        return (friend != null);
    }

    public synchronized void saveFriend(Friend friend) {
        if (friend != null) {
            if (TextUtils.isEmpty(friend.getPortraitUri())) {
                friend.setPortraitUri(AvatarGenerator.createAvatar(friend.getName(), friend.getUserId()));
            }
            // saveOrUpdate matches on userid, so an existing row for the same user is updated
            // rather than added. The cached UserInfo is then dropped so that getUserInfo reads the
            // new values.
            friend.saveOrUpdate("userid = ?", friend.getUserId());

            if (userInfoCache != null && userInfoCache.containsKey(friend.getUserId())) {
                userInfoCache.remove(friend.getUserId());
            }
        }
    }

    // 查找本地好友
    public synchronized Friend findFriend(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // If several rows share a userid, the first one returned is used.
        List<Friend> friends = DataSupport.where("userid = ?", userId).find(Friend.class);
        if (friends != null && friends.size() > 0) {
            return friends.get(0);
        }
        return null;
    }

    // 获取全部好友
    public synchronized List<Friend> getAllFriends() {
        // Rows whose userid equals UserCache.getId() are left out, so deleteAllFriends keeps them
        // too.
        return DataSupport.where("userid != ?", UserCache.getId()).find(Friend.class);
    }

    public synchronized void saveRelations(List<UserRelationshipBean.DataBean> datas) {
        List<Friend> friends = new ArrayList<>();
        for (UserRelationshipBean.DataBean temp : datas) {
            // Only entries with is_friend equal to 1 are stored; for example, three entries of
            // which two have 1 give two Friend rows.
            if (temp.getIs_friend() == 1) {
                Friend f = new Friend(
                        temp.getRc_id(),
                        temp.getNickname(),
                        temp.getAvatar(),
                        temp.getNickname(),
                        null,
                        null,
                        null,
                        null,
                        PinyinUtil.toPinyin(temp.getNickname()),
                        PinyinUtil.toPinyin(temp.getNickname()),
                        temp.getOperate_id(),
                        temp.getFriend_from(),
                        temp.getClient_id());
                if (TextUtils.isEmpty(f.getPortraitUri())) {
                    f.setPortraitUri(resolvePortraitUri(f));
                }
                friends.add(f);
            }
        }
        // fetchFriends calls deleteAllFriends first, so these rows take the place of the earlier
        // list.
        if (friends != null && friends.size() > 0) {
            DataSupport.saveAll(friends);
        }
    }

    public synchronized void deleteAllFriends() {
        List<Friend> friends = getAllFriends();
        // Deletes row by row through the model, and only the rows that getAllFriends returns.
        for (Friend friend : friends) {
            friend.delete();
        }
    }

    public synchronized void deleteFriend(String userId) {
        DataSupport.deleteAll(Friend.class, "userid = ?", userId);
    }

    /**
     * A portrait already set wins; next comes a cached UserInfo with a non-empty portrait;
     * otherwise an avatar is generated and cached as a new UserInfo, using the display name when
     * there is one. A cached entry whose portrait string is empty is dropped before the avatar is
     * made. With no user id the result stays null.
     */
    private String resolvePortraitUri(Friend user) {
        String portraitUri = null;
        if (user == null) {
            return portraitUri;
        }
        if (TextUtils.isEmpty(user.getPortraitUri())) {
            if (!TextUtils.isEmpty(user.getUserId())) {
                UserInfo userInfo = userInfoCache.get(user.getUserId());
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                        portraitUri = userInfo.getPortraitUri().toString();
                        return portraitUri;
                    } else {
                        userInfoCache.remove(user.getUserId());
                    }
                }
                portraitUri = AvatarGenerator.createAvatar(user.getName(), user.getUserId());
                String name = user.getName();
                if (user.isExitsDisplayName()) {
                    name = user.getDisplayName();
                }
                userInfo = new UserInfo(user.getUserId(), name, Uri.parse(portraitUri));
                userInfoCache.put(user.getUserId(), userInfo);
            }
        } else {
            portraitUri = user.getPortraitUri();
        }
        return portraitUri;
    }
}
