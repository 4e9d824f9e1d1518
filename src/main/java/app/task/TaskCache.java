package app.task;

import android.content.Context;
import android.util.Log;

import com.dorridor.gysdk.api.bean.TaskStep;

import app.util.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 任务步骤的本地缓存管理器。
 * <p>
 * 负责通过 {@link SpUtils} 将 {@link TaskStep} 列表持久化到本地，
 * 支持按任务键（taskKey）进行增、删、改、查操作。
 *
 */
public final class TaskCache {

    /**
     * 单例实例
     */
    public static TaskCache instance;

    /**
     * 获取 TaskCache 单例实例（双重检查锁）。
     *
     * @return TaskCache 实例对象
     */
    public static TaskCache getInstance() {
        if (instance == null) {
            synchronized (TaskCache.class) {
                if (instance == null) {
                    instance = new TaskCache();
                }
            }
        }
        return instance;
    }

    /**
     * 拼接本地存储中任务缓存的 key
     *
     * @param taskKey 任务唯一标识
     * @return 存储中的完整 key
     */
    private static String buildKey(String taskKey) {
        // Example: taskKey "t1" is stored under "gy.attach.t1". A null taskKey becomes
        // "gy.attach.null".
        return "gy.attach." + taskKey;
    }

    /**
     * 从缓存中加载指定任务的所有步骤。
     *
     * @param context 上下文对象
     * @param taskKey 任务唯一标识
     * @return 步骤列表；若无缓存则返回 null
     */
    public static ArrayList<TaskStep> loadSteps(Context context, String taskKey) {
        String key = buildKey(taskKey);
        // This is called before the static SpUtils.sp is read. Its return value is unused.
        SpUtils.getInstance(context);
        // null means nothing is stored. An empty list means entries exist but none parsed.
        if (!SpUtils.sp.contains(key)) {
            return null;
        }
        Set<String> stringSet = SpUtils.getStringSet(key, new HashSet<>());
        ArrayList<TaskStep> steps = new ArrayList<>();
        for (String json : stringSet) {
            try {
                // An entry that throws while parsing, or that parses to null, is dropped and the
                // rest are kept.
                TaskStep step = TaskStep.fromJson(new JSONObject(json));
                if (step != null) {
                    steps.add(step);
                }
            } catch (Exception e) {
                Log.w("TaskCacheService", "parse TaskStep failed: " + json, e);
            }
        }
        return steps;
    }

    /**
     * 保存任务步骤列表到缓存中（先按 stepOrder 降序排序）。
     *
     * @param context 上下文对象
     * @param taskKey 任务唯一标识
     * @param steps   步骤列表
     */
    public static void saveSteps(Context context, String taskKey, ArrayList<TaskStep> steps) {
        String key = buildKey(taskKey);
        SpUtils.getInstance(context);
        if (steps.isEmpty()) {
            // An empty list removes the key, so a later loadSteps returns null, not an empty list.
            SpUtils.remove(key);
        } else {
            // 按 stepOrder 降序排序
            Collections.sort(steps, (o1, o2) -> o2.getStepOrder() - o1.getStepOrder());

            // The sort reorders the caller's list in place. The stored set keeps no order, and
            // steps with identical JSON collapse into one entry.
            Set<String> stringSet = new HashSet<>();
            for (TaskStep step : steps) {
                stringSet.add(step.toJsonObject().toString());
            }
            SpUtils.putStringSet(key, stringSet);
        }
    }

    /**
     * 保存或更新单个步骤（若 stepOrder 已存在则覆盖，否则追加）。
     *
     * @param context 上下文对象
     * @param taskKey 任务唯一标识
     * @param item    待保存的步骤对象
     */
    public static void saveOrUpdateStep(Context context, String taskKey, TaskStep item) {
        Log.d("TaskCacheService", "saveOrUpdate: step=" + item);
        ArrayList<TaskStep> steps = loadSteps(context, taskKey);

        // A missing cache and an empty cache both start a fresh list.
        if (steps == null || steps.isEmpty()) {
            // 不存在：创建新列表
            steps = new ArrayList<>();
            steps.add(item);
        } else {
            // 存在：遍历寻找相同步骤号
            int index = -1;
            // Only the first step with the same stepOrder is replaced. Removing and then adding at
            // that index keeps its position.
            for (int i = 0; i < steps.size(); i++) {
                if (steps.get(i).getStepOrder() == item.getStepOrder()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // 找到 → 覆盖
                steps.remove(index);
                steps.add(index, item);
            } else {
                // 找不到 → 添加
                steps.add(item);
            }
        }

        // 保存到本地
        saveSteps(context, taskKey, steps);
    }

    /**
     * 清除指定任务的全部缓存数据。
     *
     * @param context 上下文对象
     * @param taskKey 任务唯一标识
     */
    public static void clearSteps(Context context, String taskKey) {
        String key = buildKey(taskKey);
        SpUtils.getInstance(context);
        // The key is removed only when present.
        if (SpUtils.sp.contains(key)) {
            SpUtils.remove(key);
        }
    }


}
