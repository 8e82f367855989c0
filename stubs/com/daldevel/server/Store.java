/*
 * Part of the app server's stand-in: the in-memory data the routes share.
 */
package com.daldevel.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    public static class User {
        public int user_id;
        public String phone;
        public String username;
        public String desc = "";
        public String avatar = "";
        public String sex = "";
        public String birthday = "";
        public String video_like = "";
        public int coin = 100;
        public String invite_code;
        public String rc_id;
        public String rc_token;
        public final Set<Integer> friends = ConcurrentHashMap.newKeySet();
        public String openid;
        public int signDays;
        public String lastSignDay;
        /** Start (ms) of the hour in which the hourly task was last claimed. */
        public long lastHourClaim;
        public int invites;
        public int inviteCoin;
        /** How often each task was done, by "day/taskId". */
        public final Map<String, Integer> taskDone = new ConcurrentHashMap<>();
        /** Where the next page of home friend recommendations starts. */
        public int friendCursor;
    }

    /** An SMS code sent to a phone, with the token that must come back beside it. */
    public static class Sms {
        public final String code;
        public final String token;

        Sms(String code, String token) {
            this.code = code;
            this.token = token;
        }
    }

    /** A wish: status 0 open, 1 answered with a video, 2 confirmed done. */
    public static class Wish {
        public int id;
        public User owner;
        public String title;
        public String desc;
        public int coin;
        /** When it was published, in Unix seconds. */
        public long ts;
        public int status;
        public boolean removed;
        public String videos;
        public final Set<Integer> requestedTo = ConcurrentHashMap.newKeySet();
    }

    /**
     * A video sent to help: status 0 uploading, 1 uploaded and locked, 2 unlocked, 3 downloaded,
     * -1 rejected by the receiver.
     */
    public static class Help {
        public int id;
        public User helper;
        public User receiver;
        public Wish wish;
        public int pay;
        public String fileName = "";
        public String md5 = "";
        public long length;
        public byte[] data = new byte[0];
        public int status;
        public int complaint;
        public final String key = UUID.randomUUID().toString();
    }

    /** A report or complaint, with the addresses of its images. */
    public static class Report {
        public String kind;
        public int userId;
        public String target;
        public String text;
        public final List<String> images = new ArrayList<>();
    }

    /** A coin task: id, name, description, coins paid each time and how often a day. */
    public static class Task {
        public final int id;
        public final String name;
        public final String desc;
        public final int payment;
        public final int max;

        Task(int id, String name, String desc, int payment, int max) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.payment = payment;
            this.max = max;
        }
    }

    private final AtomicInteger ids = new AtomicInteger(10000);
    public final List<User> users = new CopyOnWriteArrayList<>();
    /** Login sessions by the id their cookie carries; a logout ends one. */
    public final Map<String, User> sessions = new ConcurrentHashMap<>();

    public final Map<String, Sms> smsCodes = new ConcurrentHashMap<>();
    public final List<Wish> wishes = new CopyOnWriteArrayList<>();
    public final List<Help> helps = new CopyOnWriteArrayList<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    /** Uploaded files (avatars, complaint images) by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Videos users asked for from the home feed: "user/video". */
    public final List<String> claims = new CopyOnWriteArrayList<>();

    public final List<Task> tasks = new CopyOnWriteArrayList<>(List.of(
            new Task(1, "每日签到", "每日签到可获得", 10, 1),
            new Task(2, "分享邀请", "分享邀请好友可获得", 10, 3),
            new Task(3, "邀请通讯录好友", "邀请通讯录好友可获得", 10, 3),
            new Task(4, "发布心愿", "发布心愿可获得", 5, 3),
            new Task(5, "帮助心愿", "帮助好友完成心愿可获得", 10, 5),
            new Task(6, "观看广告", "观看广告可获得", 5, 5),
            new Task(7, "金矿", "每小时可领取", 5, 24),
            new Task(8, "填写邀请码", "邀请好友填写邀请码可获得", 50, 10),
            new Task(9, "观看视频", "观看视频可获得", 5, 5),
            new Task(10, "完善资料", "完善个人资料可获得", 20, 1)));
    public volatile int inviteCoin = 100;
    public final List<String> videoLikes = new CopyOnWriteArrayList<>(List.of("动作", "喜剧", "爱情", "科幻", "动画", "悬疑", "纪录片", "综艺"));
    public final List<String> introductions = new CopyOnWriteArrayList<>(List.of("爱看电影的普通人", "追剧达人，欢迎交流", "喜欢分享好看的视频"));
    public volatile String shareTitle = "点愿：许个心愿，好友帮你实现";
    public volatile String shareSubTitle = "填写我的邀请码，一起领D币";
    /** The app package the server offers for download. */
    public volatile byte[] apk = new byte[0];

    /** Statistics by "day/user/type": how many reports arrived. */
    public final Map<String, Integer> statistics = new ConcurrentHashMap<>();

    /** The newest app version the server offers. */
    public volatile int versionCode = 1;
    public volatile String versionNotice = "";
    public volatile String versionUri = "";

    public synchronized User register(String phone) {
        User user = new User();
        user.user_id = ids.incrementAndGet();
        user.phone = phone;
        user.username = "用户" + user.user_id;
        user.invite_code = Integer.toString(user.user_id, 36).toUpperCase();
        user.rc_id = String.valueOf(user.user_id);
        user.rc_token = UUID.randomUUID().toString();
        users.add(user);
        return user;
    }

    /** A new login session of the user; its id is what the session cookie carries. */
    public String openSession(User user) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, user);
        return id;
    }

    public User byToken(String token) {
        if (token == null) {
            return null;
        }
        for (User user : users) {
            if (token.equals(user.rc_token)) {
                return user;
            }
        }
        return null;
    }

    public User byId(String id) {
        for (User user : users) {
            if (String.valueOf(user.user_id).equals(id) || (user.rc_id != null && user.rc_id.equals(id))) {
                return user;
            }
        }
        return null;
    }

    public User byPhone(String phone) {
        for (User user : users) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public List<User> others(User me) {
        List<User> list = new ArrayList<>();
        for (User user : users) {
            if (me == null || user.user_id != me.user_id) {
                list.add(user);
            }
        }
        return list;
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    public synchronized int nextId() {
        return ids.incrementAndGet();
    }

    public User byOpenid(String openid) {
        for (User user : users) {
            if (openid != null && openid.equals(user.openid)) {
                return user;
            }
        }
        return null;
    }

    public User byInviteCode(String code) {
        for (User user : users) {
            if (code != null && code.equalsIgnoreCase(user.invite_code)) {
                return user;
            }
        }
        return null;
    }

    public Wish wish(int id) {
        for (Wish wish : wishes) {
            if (wish.id == id && !wish.removed) {
                return wish;
            }
        }
        return null;
    }

    public Help help(int id) {
        for (Help help : helps) {
            if (help.id == id) {
                return help;
            }
        }
        return null;
    }

    public Task task(int id) {
        for (Task task : tasks) {
            if (task.id == id) {
                return task;
            }
        }
        return null;
    }

    public int done(User user, int taskId) {
        return user == null ? 0 : user.taskDone.getOrDefault(today() + "/" + taskId, 0);
    }

    /** Counts the task once for today and pays its coins, unless it is done as often as allowed. */
    public synchronized boolean credit(User user, int taskId) {
        Task task = task(taskId);
        if (user == null || task == null || done(user, taskId) >= task.max) {
            return false;
        }
        user.taskDone.merge(today() + "/" + taskId, 1, Integer::sum);
        user.coin += task.payment;
        return true;
    }
}
