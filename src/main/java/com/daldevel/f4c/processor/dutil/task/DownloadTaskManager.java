/*
 * Acts as the single entry point for downloads. A builder calls prepare to stage one DownloadData,
 * then startDownload launches it as a DownloadTask paired with a DownloadWorker that runs on the
 * DownloadExecutor pool. Four maps keyed by URL hold the data, listener, worker and task of each
 * launch, so cancel, resume and removeWorker can find them later. Stored records are read through
 * DownloadDao. prepare must come before startDownload, which launches whatever pendingData the
 * last prepare left.
 */
package com.daldevel.f4c.processor.dutil.task;

import android.content.Context;
import android.util.Log;

import com.daldevel.f4c.processor.dutil.listener.DownloadListener;
import com.daldevel.f4c.processor.dutil.db.DownloadDao;
import com.daldevel.f4c.processor.dutil.data.DownloadData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe：下载的外观类
 * <p/>
 */
public class DownloadTaskManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile DownloadTaskManager instance;

    // 下载任务map
    private Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();

    // 下载信息保存
    private Map<String, DownloadData> dataMap = new HashMap<>();

    // 下载信息监听器
    private Map<String, DownloadListener> listenerMap = new HashMap<>();

    // worker集合
    private Map<String, DownloadWorker> workerMap = new HashMap<>();

    private Context context;

    /**
     * Holds only one staged record, so a second prepare before startDownload replaces the first.
     */
    private DownloadData pendingData;

    private DownloadTaskManager(Context context) {
        this.context = context;
    }

    /**
     * The context of the first call is kept for good, and contexts passed in later calls are
     * ignored.
     */
    public static DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 准备
     *
     * @param url
     * @param path
     * @param imgUrl
     * @param name
     * @param wishId
     * @param threadCount
     */
    public synchronized void prepare(String url, String path, String imgUrl, String name, int wishId,
                                     int threadCount) {
        // A new DownloadData on each call, so a task already launched keeps its own data; name is
        // stored as both name and file name.
        pendingData = new DownloadData();
        pendingData.setUrl(url);
        pendingData.setPath(path);
        pendingData.setName(name);
        pendingData.setWishId(wishId);
        pendingData.setChildTaskCount(threadCount);
        pendingData.setFileName(name);
        pendingData.setCoverUrl(imgUrl);
    }

    /**
     * 启动
     *
     * @param listener
     */
    public DownloadTaskManager startDownload(DownloadListener listener) {
        // Returns the singleton, which is this same object.
        launchTask(pendingData, listener);
        return instance;
    }

    /**
     * 获取下载数据
     *
     * @return
     */
    public DownloadData getDownloadData(String url) {
        // Looks the record up through DownloadDao rather than in dataMap.
        return DownloadDao.getInstance(context).queryByUrl(url);
    }

    /**
     * 查询所有数据
     *
     * @return
     */
    public List<DownloadData> getAllDownloadData() {
        return DownloadDao.getInstance(context).queryAll();
    }

    /**
     * 启动下载任务
     */
    private synchronized void launchTask(DownloadData data, DownloadListener listener) {
        //1.如果已经有了DownloadTask 就不创建了
        DownloadData running = dataMap.get(data.getUrl());
        // running comes from dataMap, which launchTask fills together with taskMap, so a URL that
        // has a task also has data.
        if (taskMap.get(data.getUrl()) != null && running.getStatus() != 4099 && running.getStatus() != 4103) {
            // A second launch while the URL's task still runs cancels that task and starts nothing
            // new; a task that ended (paused, failed or finished) is launched again.
            Log.e("karma", "execute:防止同一个任务多次下载 ");
            cancel(data.getUrl());
            return;
        }
        // 初始值 1
        if (data.getChildTaskCount() == 0) {
            data.setChildTaskCount(1);
        }
        // 2. 创建下载任务和worker
        DownloadTask task = new DownloadTask(context, data, listener);
        DownloadWorker worker = new DownloadWorker(context, data, task.getCallback());
        task.setWorker(worker);

        // 3. 暂存信息
        dataMap.put(data.getUrl(), data);
        listenerMap.put(data.getUrl(), listener);
        workerMap.put(data.getUrl(), worker);
        taskMap.put(data.getUrl(), task);
        // 4. 启动下载任务
        DownloadExecutor.getInstance().getExecutor().execute(worker);
        // onStart is fired here only when the active count equals the pool maximum right after
        // submission; with a maximum of 3, three active threads trigger it, but two do not.
        if (DownloadExecutor.getInstance().getExecutor().getActiveCount()
                == DownloadExecutor.getInstance().getMaxThreadCount()) {
            // 启动超过指定的异步线程后，会去发送监听
            Log.e("karma", "超过线程数量execute: " + DownloadExecutor.getInstance().getExecutor().getActiveCount());
            listener.onStart();
        }
    }

    /**
     * 取消下载
     *
     * @param url
     */
    public void cancel(String url) {
        // A URL with no task is ignored. The data, listener and worker entries stay in place,
        // which lets resume relaunch the URL later.
        if (taskMap.containsKey(url)) {
            // Taken out of the map, so a later launch of the URL resumes it.
            taskMap.remove(url).cancel();
            // 在线程池中移除请求
            removeWorker(url);
        }
    }

    /**
     * 继续下载
     *
     * @param url
     */
    protected void resume(String url) {
        // The URL must have been launched before, because launchTask reads the saved data's URL;
        // the same DownloadData object is reused.
        launchTask(dataMap.get(url), listenerMap.get(url));
    }

    /**
     * 在线程池中移除
     *
     * @param url
     */
    public void removeWorker(String url) {
        // Thread-pool remove only drops a worker still waiting in the queue, not one that is
        // already running.
        DownloadExecutor.getInstance().getExecutor()
                .remove(workerMap.get(url));
    }
}
