package com.daldevel.f4c.presenter.receivecoin;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.daldevel.f4c.presenter.args.UiMapper;
import com.daldevel.f4c.processor.bean.resp.TaskData;
import com.daldevel.f4c.view.receivecoin.TaskItem;

public class TaskItemConverter implements UiMapper<TaskItem, TaskData> {

    private BiMap<Integer, Integer> typeToTaskId = HashBiMap.create();
    private BiMap<Integer, Integer> taskIdToType;

    public TaskItemConverter() {
        // Each type maps to its task id, always type + 1, and the inverse gives a task id's type.
        // For example, task id 4 gives type 3. Insertion order has no effect because lookups are
        // by key.
        typeToTaskId.put(5, 6);
        typeToTaskId.put(4, 5);
        typeToTaskId.put(2, 3);
        typeToTaskId.put(3, 4);
        typeToTaskId.put(0, 1);
        typeToTaskId.put(1, 2);
        taskIdToType = typeToTaskId.inverse();
    }

    @Override
    public TaskItem convert(TaskData data) {
        TaskItem task = new TaskItem();
        // A task id outside 1–6 has no entry in the map.
        task.setType(taskIdToType.get(data.getId()));
        task.setCoin(data.getPayment());
        task.setFinished(data.getNum());
        task.setTotal(data.getMax());
        return task;
    }
}
