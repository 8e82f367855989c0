package com.daldevel.f4c.presenter.receivecoin;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.daldevel.f4c.presenter.args.UiMapper;
import com.daldevel.f4c.processor.bean.resp.TaskData;
import com.daldevel.f4c.view.receivecoin.TaskItem;

public class TaskItemConverter implements UiMapper<TaskItem, TaskData> {

    private BiMap<Integer, Integer> levelMap = HashBiMap.create();
    private BiMap<Integer, Integer> sortedLevelMap = HashBiMap.create();

    public TaskItemConverter() {
        // Each task id maps to its type, always id + 1. For example, id 3 gives type 4. Insertion
        // order has no effect because lookups are by key.
        levelMap.put(5, 6);
        levelMap.put(4, 5);
        levelMap.put(2, 3);
        levelMap.put(3, 4);
        levelMap.put(0, 1);
        levelMap.put(1, 2);
        sortedLevelMap = levelMap.inverse();
    }

    @Override
    public TaskItem convert(TaskData data) {
        TaskItem task = new TaskItem();
        // An id outside 0–5 has no entry in the map.
        task.setType(sortedLevelMap.get(data.getId()));
        task.setCoin(data.getPayment());
        task.setFinished(data.getNum());
        task.setTotal(data.getMax());
        return task;
    }
}
