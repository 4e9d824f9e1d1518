/*
 * Orders TaskData for the list: a task in progress sorts before one that is not, and otherwise a
 * higher priority comes first. Both arguments must be TaskData, or the casts throw
 * ClassCastException.
 */
package task;

import com.dorridor.gysdk.api.bean.TaskData;

import java.util.Comparator;

/**
 * 任务列表排序：进行中的任务在前，其余按优先级从高到低。
 */
@SuppressWarnings("rawtypes")
public final class TaskComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        TaskData t1 = (TaskData) o1;
        TaskData t2 = (TaskData) o2;
        if (t1.isOnDoing() != t2.isOnDoing()) {
            return t1.isOnDoing() ? -1 : 1;
        }
        // The arguments are swapped to get descending order. Priorities 3 and 7 give
        // Integer.compare(7, 3) = 1, so the task with 7 comes first.
        return Integer.compare(t2.priority(), t1.priority());
    }
}
