/*
 * Runs the HTTP facade against a loopback server whose /user handler echoes the method and form
 * back as JSON. The first test checks GET and POST parsing and that a cancelled request reaches no
 * callback. The second walks TaskDispatcher through its handing of tasks with restoreRun.
 */
package com.belvenex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belvenex.http.listener.CancelListener;
import com.belvenex.http.listener.HttpCallback;
import com.belvenex.http.queue.task.BaseTask;
import com.belvenex.http.queue.worker.TaskDispatcher;
import com.daldevel.f4c.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpFacadeTest {

    public static class User {
        String name;
    }

    @Test
    public void getAndPostAnswerParsedObjectsAndACancelledRequestNothing() throws Exception {
        // Counted down once the slow request reaches the server, so the cancel below happens while
        // that request is in flight.
        CountDownLatch arrived = new CountDownLatch(1);
        // Holds the slow handler until after the cancel; the 5 s cap keeps a failed test from
        // leaving the handler blocked.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/user", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("slow")) {
                arrived.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            // Echoes the POST body or the GET query, so GET with name=ann answers {"name":"GET
            // name=ann"}, proving which method and params arrived.
            String form = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getQuery();
            byte[] body = ("{\"name\":\"" + exchange.getRequestMethod() + " " + form + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Without its own executor, the server handles exchanges one at a time, so the blocked
        // slow handler would hold up the other two requests.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/user";
        // The facade is configured before any request is built.
        HttpFacade.getConfig(RuntimeEnvironment.getApplication()).submit();
        // Copy-on-write because the callbacks may run on threads other than the test's.
        List<String> answers = new CopyOnWriteArrayList<>();
        HttpCallback<User> callback = new HttpCallback<User>() {
            @Override
            public void onSuccess(User result) {
                answers.add(result.name);
            }

            @Override
            public void onFailure(Throwable e) {
                answers.add("failure " + e);
            }
        };

        CancelListener slow = HttpFacade.newRequest().get().setUrl(base + "/slow").execute(User.class, callback);
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        // The cancel comes before the release, so the slow answer only arrives after the cancel
        // and must be dropped.
        slow.onCancel();
        release.countDown();
        HttpFacade.newRequest().get().setUrl(base).addParam("name", "ann").execute(User.class, callback);
        HttpFacade.newRequest().post().setUrl(base).addParam("name", "bob").execute(User.class, callback);
        // Pumps the main looper for a fixed 3 s rather than until two answers arrive, so a late
        // answer for the cancelled request would still be caught.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop(0);

        // Exactly two: the cancelled request produced neither a success nor a failure.
        assertEquals(2, answers.size());
        assertTrue(answers.toString(), answers.contains("GET name=ann") && answers.contains("POST name=bob"));
    }

    /** One run: the second task waits for the first one's run to come back; the end is told once. */
    @Test
    public void dispatcherHandsOnATaskPerRunAndTellsTheEndOnce() throws Exception {
        List<BaseTask> tasks = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 2; i++) {
            tasks.add(new BaseTask<Object>() {
                protected Object produce() {
                    return null;
                }
            });
        }
        AtomicInteger handed = new AtomicInteger();
        AtomicInteger finished = new AtomicInteger();
        TaskDispatcher dispatcher = new TaskDispatcher(1, tasks);
        dispatcher.setListener(new TaskDispatcher.TaskListener() {
            public void onTask(BaseTask task) {
                handed.incrementAndGet();
            }

            public void onFinished() {
                finished.incrementAndGet();
            }
        });
        dispatcher.start();
        // Each further task is handed only after restoreRun; without it, handed stays at 1 and
        // until fails after 15 s.
        TestSupport.until(() -> handed.get() == 1);
        dispatcher.restoreRun();
        TestSupport.until(() -> handed.get() == 2);
        dispatcher.restoreRun();
        TestSupport.until(() -> finished.get() > 0);
        // Stops the loop, then waits at most 5 s for the thread to end.
        dispatcher.setKeepRunning(false);
        dispatcher.join(5000);

        assertFalse(dispatcher.isAlive());
        assertEquals(1, finished.get());
    }
}
