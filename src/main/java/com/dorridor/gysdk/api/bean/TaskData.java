/*
 * Builds task records from JSON and derives status, label, timing and stock values from them for
 * display. fromJson reads each scalar with a default: null for text, 0 for numbers, false for the
 * flag. It leaves the four timestamps null when they are absent, and hands config, info, steps and
 * depends to the nested beans' parsers. parseList applies fromJson to every object element of an
 * array. Equality, hashCode and taskIntId all rest on taskId, taskName and bundleId only. The
 * status helpers map taskStatus codes 0 to 4 to drawables and Chinese labels.
 */
package com.dorridor.gysdk.api.bean;

import android.text.TextUtils;

import com.dorridor.gysdk.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskData implements Serializable {
  /**
   * Returns null for a null object. Otherwise every setter is called, so absent keys leave their
   * defaults rather than throwing.
   */
  public static TaskData fromJson(JSONObject jsonObject) {
    if (jsonObject == null) return null;
    TaskData taskData = new TaskData();
    taskData.setTaskId(jsonObject.optString("taskId", null));
    taskData.setTaskType(jsonObject.optString("taskType", null));
    taskData.setTaskName(jsonObject.optString("taskName", null));
    taskData.setTaskDescribe(jsonObject.optString("taskDescribe", null));
    taskData.setTaskLabels(jsonObject.optString("taskLabels", null));
    taskData.setAppIcon(jsonObject.optString("appIcon", null));
    taskData.setBundleId(jsonObject.optString("bundleId", null));
    taskData.setProductName(jsonObject.optString("productName", null));
    taskData.setCurrencyCount(jsonObject.optDouble("currencyCount", 0));
    taskData.setCurrencyUnit(jsonObject.optString("currencyUnit", null));
    taskData.setTaskCount(jsonObject.optInt("taskCount", 0));
    taskData.setTaskResidueCount(jsonObject.optInt("taskResidueCount", 0));
    taskData.setStoreName(jsonObject.optString("storeName", null));
    taskData.setTaskDataId(jsonObject.optString("taskDataId", null));
    taskData.setTaskStatus(jsonObject.optInt("taskStatus", 0));

    // isNull is true both for a missing key and for an explicit JSON null, so these Long fields
    // stay null instead of becoming the 0 that optLong would give. The time helpers below rely on
    // that null.
    taskData.setCheckoutTime(jsonObject.isNull("checkoutTime") ? null :
        Long.valueOf(jsonObject.optLong("checkoutTime")));
    taskData.setApproveTime(jsonObject.isNull("approveTime") ? null :
        Long.valueOf(jsonObject.optLong("approveTime")));
    taskData.setSubmitTime(jsonObject.isNull("submitTime") ? null :
        Long.valueOf(jsonObject.optLong("submitTime")));
    taskData.setExpirationTime(jsonObject.isNull("expirationTime") ? null :
        Long.valueOf(jsonObject.optLong("expirationTime")));

    taskData.setRejectedReason(jsonObject.optString("rejectedReason", null));
    taskData.setPlatformCode(jsonObject.optString("platformCode", null));
    // Without an explicit default, optBoolean yields false when the key is absent.
    taskData.setShowCommByUser(jsonObject.optBoolean("showCommByUser"));
    JSONObject jsonTaskConfig = jsonObject.optJSONObject("config");
    // config and info stay null when their objects are missing. steps and depends below always
    // receive a list, which is empty when the array is missing.
    if (jsonTaskConfig != null) taskData.setConfig(TaskConfig.fromJson(jsonTaskConfig));
    taskData.setSteps(parseStepList(jsonObject.optJSONArray("steps")));
    JSONObject info = jsonObject.optJSONObject("info");
    if (info != null) taskData.setInfo(TaskDataDetail.fromJson(info));
    taskData.setDepends(parseDependList(jsonObject.optJSONArray("depends")));
    return taskData;
  }

  /**
   * Skips any element that is not a JSON object and returns an empty list, never null, for a
   * missing array.
   */
  private static List<PlatformDepend> parseDependList(JSONArray jsonArrayDepends) {
    ArrayList<PlatformDepend> list = new ArrayList<>();
    if (jsonArrayDepends != null) {
      for (int i = 0; i < jsonArrayDepends.length(); i++) {
        JSONObject jsonDepend = jsonArrayDepends.optJSONObject(i);
        if (jsonDepend != null) list.add(PlatformDepend.fromJson(jsonDepend));
      }
    }
    return list;
  }

  /**
   * Public counterpart of the private list parsers. Non-object elements are dropped, so the result
   * can be shorter than the array.
   */
  public static List<TaskData> parseList(JSONArray jsonArrayTaskList) {
    ArrayList<TaskData> list = new ArrayList<>();
    if (jsonArrayTaskList != null) {
      for (int i = 0; i < jsonArrayTaskList.length(); i++) {
        JSONObject jsonTask = jsonArrayTaskList.optJSONObject(i);
        if (jsonTask != null) list.add(TaskData.fromJson(jsonTask));
      }
    }
    return list;
  }

  private static List<TaskStep> parseStepList(JSONArray jsonArraySteps) {
    ArrayList<TaskStep> list = new ArrayList<>();
    if (jsonArraySteps != null) {
      for (int i = 0; i < jsonArraySteps.length(); i++) {
        JSONObject jsonStep = jsonArraySteps.optJSONObject(i);
        if (jsonStep != null) list.add(TaskStep.fromJson(jsonStep));
      }
    }
    return list;
  }

  /**
   * 完成时间
   *
   * @return Date
   */
  public Date completeDateTime() {
    // A null, zero or negative submitTime yields null. Any other value is treated as epoch
    // milliseconds by the Date constructor.
    if (this.submitTime != null && this.submitTime > 0) {
      return new Date(this.submitTime);
    }

    return null;
  }

  @Override
  public boolean equals(Object obj) {
    // Comparing getClass means a subclass instance never equals a plain TaskData. Only the three
    // fields also used by hashCode take part, keeping both methods consistent.
    if (obj != null && (getClass() == obj.getClass())) {
      TaskData object = (TaskData) obj;
      return Objects.equals(this.taskId, object.taskId) && Objects.equals(this.taskName, object.taskName) &&
          Objects.equals(this.bundleId, object.bundleId);
    }
    return false;
  }

  /**
   * Same rule as completeDateTime but on expirationTime, so null or non-positive values give no
   * date.
   */
  public Date expirationDateTime() {// 到期时间
    if (this.expirationTime != null && this.expirationTime > 0) {
      return new Date(this.expirationTime);
    }
    return null;
  }

  public String getAppIcon() {
    return appIcon;
  }

  public Long getApproveTime() {
    return approveTime;
  }

  public String getBundleId() {
    return bundleId;
  }

  public Long getCheckoutTime() {
    return checkoutTime;
  }

  public TaskConfig getConfig() {
    return config;
  }

  public double getCurrencyCount() {
    return currencyCount;
  }

  public String getCurrencyUnit() {
    return currencyUnit;
  }

  public List<PlatformDepend> getDepends() {
    return depends;
  }

  public Long getExpirationTime() {
    return expirationTime;
  }

  public TaskDataDetail getInfo() {
    return info;
  }

  public String getPlatformCode() {
    return platformCode;
  }

  public String getProductName() {
    return productName;
  }

  public String getRejectedReason() {
    return rejectedReason;
  }

  public List<TaskStep> getSteps() {
    return steps;
  }

  public String getStoreName() {
    return storeName;
  }

  public Long getSubmitTime() {
    return submitTime;
  }

  public int getTaskCount() {
    return taskCount;
  }

  public String getTaskDataId() {
    return taskDataId;
  }

  public String getTaskDescribe() {
    return taskDescribe;
  }

  public String getTaskId() {
    return taskId;
  }

  public String getTaskLabels() {
    return taskLabels;
  }

  public String getTaskName() {
    return taskName;
  }

  public int getTaskResidueCount() {
    return taskResidueCount;
  }

  public int getTaskStatus() {
    return taskStatus;
  }

  public String getTaskType() {
    return taskType;
  }

  public boolean hasDepends() {
    return this.depends != null && !this.depends.isEmpty();
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier combination of the three equality fields. When all three are null the
    // result is 0.
    int hashCode = Objects.hashCode(this.taskId);
    hashCode = 31 * hashCode + Objects.hashCode(this.taskName);
    hashCode = 31 * hashCode + Objects.hashCode(this.bundleId);
    return hashCode;
  }

  public int intType() {
    // A null type is matched as the empty string and gives 0. Upper-casing makes "com" and "COM"
    // both give 1. ASO and other types fall to 0.
    switch ((this.taskType == null ? "" : this.taskType).toUpperCase()) {
      case "COM":
        return 1;
      case "CPA":
        return 2;
      default:
        return 0;
    }
  }

  public int inventoryRatio() {
    // A zero or negative total returns 0 before the division, avoiding divide-by-zero.
    if (this.taskCount <= 0) return 0;
    // Multiplying by 1f forces float division, and the cast truncates. For example, residue 3 of
    // count 8 gives 0.375 × 100 = 37.5, returned as 37.
    return (int) (1f * this.taskResidueCount / this.taskCount * 100);
  }

  public boolean isAso() {
    return "ASO".equalsIgnoreCase(this.taskType);
  }

  public boolean isComm() {
    return "COM".equalsIgnoreCase(this.taskType);
  }

  public boolean isOnDoing() {
    return taskStatus == 1;
  }

  public boolean isShowCommByUser() {
    return showCommByUser;
  }

  public boolean isTimeout() {
    // A task without an expiration time never times out. An expiration exactly equal to the
    // current time already counts as timed out.
    return expirationTime != null && expirationTime <= System.currentTimeMillis();
  }

  public boolean isTimeoutOrDisabled() {
    // Any status other than 1 counts as disabled even before expiry.
    return this.getTaskStatus() != 1 || isTimeout();
  }

  public Set<String> labelSet() {
    // A non-empty cached set is returned as is. setTaskLabels does not clear this cache, so after
    // the first non-empty parse, later label text is not re-read. An empty cached set is rebuilt
    // on every call.
    if (this.labels != null && !this.labels.isEmpty()) return this.labels;
    HashSet<String> labels = new HashSet<>();
    if (TextUtils.isEmpty(this.taskLabels)) return labels;
    // Both commas and underscores separate labels. Empty pieces are dropped and duplicates
    // collapse. For example, "a,,b_a" gives {a, b}.
    String[] labelArray = TextUtils.split(this.taskLabels, Pattern.compile("[,_]"));
    for (int i = 0; i < labelArray.length; i++) {
      String label = labelArray[i];
      if (!TextUtils.isEmpty(label)) {
        labels.add(label);
      }
    }
    this.labels = labels;
    return labels;
  }

  public int priority() {
    // Falls back to 0 when no config was parsed.
    if (this.config != null) return this.config.getPriority();
    return 0;
  }

  public boolean runtimeWatch() {
    // True as soon as any step reports a positive runtimeWatch. A null or empty step list gives
    // false.
    if (this.steps != null) {
      for (int i = 0; i < this.steps.size(); i++) {
        if (this.steps.get(i).isRuntimeWatch()) return true;
      }
    }
    return false;
  }

  public void setAppIcon(String appIcon) {
    this.appIcon = appIcon;
  }

  public void setApproveTime(Long approveTime) {
    this.approveTime = approveTime;
  }

  public void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }

  public void setCheckoutTime(Long checkoutTime) {
    this.checkoutTime = checkoutTime;
  }

  public void setConfig(TaskConfig config) {
    this.config = config;
  }

  public void setCurrencyCount(double currencyCount) {
    this.currencyCount = currencyCount;
  }

  public void setCurrencyUnit(String currencyUnit) {
    this.currencyUnit = currencyUnit;
  }

  public void setDepends(List<PlatformDepend> depends) {
    this.depends = depends;
  }

  public void setExpirationTime(Long expirationTime) {
    this.expirationTime = expirationTime;
  }

  public void setInfo(TaskDataDetail info) {
    this.info = info;
  }

  public void setPlatformCode(String platformCode) {
    this.platformCode = platformCode;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public void setRejectedReason(String rejectedReason) {
    this.rejectedReason = rejectedReason;
  }

  public void setShowCommByUser(boolean showCommByUser) {
    this.showCommByUser = showCommByUser;
  }

  public void setSteps(List<TaskStep> steps) {
    this.steps = steps;
  }

  public void setStoreName(String storeName) {
    this.storeName = storeName;
  }

  public void setSubmitTime(Long submitTime) {
    this.submitTime = submitTime;
  }

  public void setTaskCount(int taskCount) {
    this.taskCount = taskCount;
  }

  public void setTaskDataId(String taskDataId) {
    this.taskDataId = taskDataId;
  }

  public void setTaskDescribe(String taskDescribe) {
    this.taskDescribe = taskDescribe;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public void setTaskLabels(String taskLabels) {
    this.taskLabels = taskLabels;
  }

  public void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public void setTaskResidueCount(int taskResidueCount) {
    this.taskResidueCount = taskResidueCount;
  }

  public void setTaskStatus(int taskStatus) {
    this.taskStatus = taskStatus;
  }

  public void setTaskType(String taskType) {
    this.taskType = taskType;
  }

  public boolean showTaskDescribe() {
    return !TextUtils.isEmpty(this.taskDescribe);
  }

  public int statusToResId() {
    switch (taskStatus) {
      case 0:
        // For status 0 the icon depends on stock: a positive residue count shows the receivable
        // icon, and zero or less shows the sold-out one.
        return (taskResidueCount > 0) ? R.drawable.gy_task_status_receivable :
            R.drawable.gy_task_status_sold_out; // 抢光了
      case 1:// 进行中
        return R.drawable.gy_task_status_doing;
      case 2:// 审核中
        return R.drawable.gy_task_status_approving;
      case 3:// 已完成
        return R.drawable.gy_task_status_resolved;
      case 4:// 未通过
        return R.drawable.gy_task_status_rejected;
    }
    // Unknown status codes return 0, meaning no drawable resource.
    return 0;
  }

  public String statusToStr() {
    switch (taskStatus) {
      case 0:
        // Status 0 splits on remaining stock the same way as statusToResId.
        return (taskResidueCount > 0) ? "马上抢" : "已抢完";
      case 1:// 进行中
        return "进行中";
      case 2:// 审核中
        return "审核中";
      case 3:// 已完成
        return "已完成";
      case 4:// 未通过
        return "未通过";
    }
    // Unknown status codes yield an empty label.
    return "";
  }

  public int taskIntId() {
    // Reuses hashCode, so tasks equal by taskId, taskName and bundleId share this id, and
    // unrelated tasks can collide.
    return this.hashCode();
  }

  @Override
  public String toString() {
    return "TaskData{" + "taskId=" + taskId + ", taskDataId=" + taskDataId + ", taskType=" +
        taskType + ", taskName=" + taskName + ", bundleId=" + bundleId + ", taskStatus=" +
        taskStatus + ", taskCount=" + taskCount + ", taskResidueCount=" + taskResidueCount + '}';
  }

  /**
   * Filled by fromJson with a list that is never null, though setSteps may replace it with null.
   */
  private List<TaskStep> steps;
  private String taskDataId;
  //  0 - 可领取
  //  1 - 进行中
  //  2 - 审核中
  //  3 - 已完成
  //  4 - 未通过
  private int taskStatus;
  private String taskName;
  private Long checkoutTime;
  private Long approveTime;
  private Long submitTime;
  private Long expirationTime;
  private String platformCode;
  private String taskId;
  private String taskType;
  private String bundleId;
  private String productName;
  private int taskCount;
  private int taskResidueCount;
  private String rejectedReason;
  private String storeName;
  /**
   * Cache written only by labelSet. It is not part of fromJson, equals or hashCode.
   */
  private Set<String> labels;
  private List<PlatformDepend> depends;
  private boolean showCommByUser;
  private String taskLabels;
  private double currencyCount;
  private String currencyUnit;
  private TaskDataDetail info;
  private TaskConfig config;
  private String appIcon;
  private String taskDescribe;
}
