/*
 * Part of the app server's stand-in: coins and tasks (daily sign-in, the task list from each
 * user's state, doing a task once as often as allowed, the hourly task) and the server clock.
 */
package com.daldevel.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CoinRoutes {

    private static final long HOUR = 3600_000L;

    static void register(WishServer server) {
        Store store = server.store;
        server.route("task/sign", call -> {
            // num 1: already signed today; 0: signed now and paid.
            Store.User user = call.requireUser();
            int already = sign(store, user) ? 0 : 1;
            return WishServer.ok(WishServer.map("num", already, "sign", user.signDays, "coin", store.task(1).payment));
        });
        server.route("task/list", call -> WishServer.ok(tasks(store, call, call.requireUser(), store.tasks.size())));
        // The screen of more tasks shows the first six.
        server.route("reward/task/more", call -> WishServer.ok(tasks(store, call, call.user, 6)));
        server.route("task/do", call -> {
            if (!execute(store, call.requireUser(), call.intParam("id", 0))) {
                throw new WishServer.ApiError(122, "任务已完成");
            }
            return WishServer.ok(null);
        });
        server.route("task/exec/*", call -> {
            // The task is named by the exec link handed over as uid.
            Matcher id = Pattern.compile("[?&]id=(\\d+)").matcher(call.params.getOrDefault("uid", ""));
            if (!id.find() || !execute(store, call.requireUser(), Integer.parseInt(id.group(1)))) {
                throw new WishServer.ApiError(122, "任务已完成");
            }
            return WishServer.ok(null);
        });
        server.route("sys/time", call -> {
            long now = System.currentTimeMillis();
            return WishServer.ok(WishServer.map("timestamp", now / 1000, "next_hour", (now / HOUR + 1) * HOUR / 1000));
        });
    }

    /** Signs the user in for today, paying once a day; false when already signed today. */
    private static boolean sign(Store store, Store.User user) {
        synchronized (store) {
            String today = Store.today();
            if (today.equals(user.lastSignDay)) {
                return false;
            }
            String yesterday = LocalDate.now().minusDays(1).toString();
            user.signDays = yesterday.equals(user.lastSignDay) ? user.signDays + 1 : 1;
            user.lastSignDay = today;
            return store.credit(user, 1);
        }
    }

    /** Does a task for the user: the hourly one once an hour, the others as often as allowed a day. */
    private static boolean execute(Store store, Store.User user, int taskId) {
        if (taskId == 1) {
            return sign(store, user);
        }
        if (taskId == 7) {
            long hour = System.currentTimeMillis() / HOUR * HOUR;
            synchronized (store) {
                if (user.lastHourClaim == hour || !store.credit(user, 7)) {
                    return false;
                }
                user.lastHourClaim = hour;
                return true;
            }
        }
        return store.credit(user, taskId);
    }

    /** Each task with what the user did of it today; status 1 when the hourly task can be claimed. */
    private static List<Object> tasks(Store store, WishServer.Call call, Store.User user, int count) {
        long hour = System.currentTimeMillis() / HOUR * HOUR;
        List<Object> list = new ArrayList<>();
        for (Store.Task task : store.tasks.subList(0, count)) {
            boolean claimable = user != null && user.lastHourClaim != hour && store.done(user, 7) < task.max;
            list.add(WishServer.map("id", task.id, "name", task.name, "desc", task.desc, "payment", task.payment,
                    "num", store.done(user, task.id), "max", task.max,
                    "sign", user == null || !Store.today().equals(user.lastSignDay) && !LocalDate.now().minusDays(1).toString().equals(user.lastSignDay) ? 0 : user.signDays,
                    "status", task.id == 7 && claimable ? 1 : 0,
                    "rel_link", WishServer.map("exec", call.link("task/do?id=" + task.id))));
        }
        return list;
    }
}
