/*
 * Holds one task step parsed from JSON and writes it back out, with helpers that pick which action
 * button a step shows and its label. fromJson reads every key with a default, and toJsonObject
 * writes the same keys. runtimeWatch is kept as an int 1 or 0, so a round trip through both
 * preserves it. buttonTextV2 and needShowButtonV2 both build on showCopyButton, hasOpenUrl and
 * hasWebsiteUrl.
 */
package com.dorridor.gysdk.api.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TaskStep implements Serializable {
  /**
   * Returns null for a null object. Missing keys fall back to 0, false or null.
   */
  public static TaskStep fromJson(JSONObject jsonStep) {
    if (jsonStep == null) return null;
    TaskStep obj = new TaskStep();
    obj.setStepOrder(jsonStep.optInt("stepOrder", 0));
    obj.setStepExplain(jsonStep.optString("stepExplain", null));
    obj.setJumpType(jsonStep.optInt("jumpType", 0));
    obj.setUrl(jsonStep.optString("url", null));// 跳转url
    obj.setNeedCopyKeyword(jsonStep.optBoolean("needCopyKeyword", false));// 是否需要复制关键词 true 或者 false
    obj.setKeyword(jsonStep.optString("keyword", null));// 复制关键词
    obj.setGatherType(jsonStep.optInt("gatherType", 0));// 采集类型 1采集图片 2采集文字
    obj.setStepWebUrl(jsonStep.optString("stepWebUrl", null));
    obj.setGatherUrl(jsonStep.optString("gatherUrl", null));
    obj.setGatherText(jsonStep.optString("gatherText", null));
    obj.setWebsiteUrl(jsonStep.optString("websiteUrl", null));
    obj.setWebsiteType(jsonStep.optInt("websiteType", 0));// 1 -- 打开链接，其他 -- 下载
    // Any positive integer turns the flag on, and the setter then stores it as 1.
    obj.setRuntimeWatch(jsonStep.optInt("runtimeWatch", 0) > 0);
    return obj;
  }

  /**
   * 采集文字
   */
  public String getGatherText() {
    return gatherText;
  }

  /**
   * 采集类型 1采集图片 2采集文字
   */
  public int getGatherType() {
    return gatherType;
  }

  public String getGatherUrl() {
    return gatherUrl;
  }

  public int getJumpType() {
    return jumpType;
  }

  public String getKeyword() {
    return keyword;
  }

  /**
   * 任务步骤内容
   */
  public String getStepExplain() {
    return stepExplain;
  }

  /**
   * 任务步骤顺序
   */
  public int getStepOrder() {
    return stepOrder;
  }

  public String getStepWebUrl() {
    return stepWebUrl;
  }

  public String getUrl() {
    return url;
  }

  public int getWebsiteType() {
    return websiteType;
  }

  public String getWebsiteUrl() {
    return websiteUrl;
  }

  public boolean hasOpenUrl() {
    return !TextUtils.isEmpty(this.url);
  }

  public boolean hasSampleImage() {
    return !TextUtils.isEmpty(this.stepWebUrl);
  }

  public boolean hasWebsiteUrl() {
    return !TextUtils.isEmpty(this.websiteUrl);
  }

  public boolean isCopy() {
    return needCopyKeyword;
  }

  public boolean isGather() {
    // True only for gatherType 1 or 2. Any other value, including the default 0, means nothing is
    // gathered.
    return this.isGatherText() || this.isGatherImage();
  }

  public boolean isGatherImage() {
    return this.getGatherType() == 1;
  }

  public boolean isGatherText() {
    return this.getGatherType() == 2;
  }

  /**
   * 是否需要复制关键词 true 或者 false
   */
  public boolean isNeedCopyKeyword() {
    return needCopyKeyword;
  }

  public boolean isRuntimeWatch() {
    return this.runtimeWatch > 0;
  }

  public boolean needShowButtonV2() {
    // True exactly when buttonTextV2 returns a non-empty label, since every branch there sets text
    // under these same three conditions.
    return showCopyButton() || hasWebsiteUrl() || hasOpenUrl();
  }

  public void setGatherText(String gatherText) {
    this.gatherText = gatherText;
  }

  public void setGatherType(int gatherType) {
    this.gatherType = gatherType;
  }

  public void setGatherUrl(String gatherUrl) {
    this.gatherUrl = gatherUrl;
  }

  public void setJumpType(int jumpType) {
    this.jumpType = jumpType;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setNeedCopyKeyword(boolean needCopyKeyword) {
    this.needCopyKeyword = needCopyKeyword;
  }

  public void setRuntimeWatch(boolean runtimeWatch) {
    // Normalises the flag to 1 or 0, the only values isRuntimeWatch and toJsonObject then see.
    this.runtimeWatch = runtimeWatch ? 1 : 0;
  }

  public void setStepExplain(String stepExplain) {
    this.stepExplain = stepExplain;
  }

  public void setStepOrder(int stepOrder) {
    this.stepOrder = stepOrder;
  }

  public void setStepWebUrl(String stepWebUrl) {
    this.stepWebUrl = stepWebUrl;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setWebsiteType(int websiteType) {
    this.websiteType = websiteType;
  }

  public void setWebsiteUrl(String websiteUrl) {
    this.websiteUrl = websiteUrl;
  }

  public boolean showCopyButton() {
    // The copy flag alone is not enough; a non-empty keyword is also required.
    return this.isCopy() && !TextUtils.isEmpty(this.keyword);
  }

  public JSONObject toJsonObject() {
    JSONObject jsonStep = new JSONObject();
    // The keys are literals and the values are primitives or strings, so the catch only logs and
    // returns whatever was written. A null string field makes put remove the key, and fromJson
    // reads that back as null.
    try {
      jsonStep.put("stepOrder", stepOrder);
      jsonStep.put("stepExplain", stepExplain);
      jsonStep.put("jumpType", jumpType);
      jsonStep.put("url", url);// 跳转url
      jsonStep.put("needCopyKeyword", needCopyKeyword);// 是否需要复制关键词 true 或者 false
      jsonStep.put("keyword", keyword);// 复制关键词
      jsonStep.put("gatherType", gatherType);// 采集类型 1采集图片 2采集文字
      jsonStep.put("stepWebUrl", stepWebUrl);
      jsonStep.put("gatherUrl", gatherUrl);

      jsonStep.put("gatherText", gatherText);
      jsonStep.put("websiteUrl", websiteUrl);
      jsonStep.put("websiteType", websiteType);

      // Written as the int 1 or 0, which fromJson reads back through optInt.
      jsonStep.put("runtimeWatch", runtimeWatch);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonStep;
  }

  @Override
  public String toString() {
    return "TaskStep{" + "stepOrder=" + stepOrder + ", stepExplain='" + stepExplain + '\'' +
        ", jumpType=" + jumpType + ", url='" + url + '\'' + ", needCopyKeyword=" + needCopyKeyword +
        ", keyword='" + keyword + '\'' + ", gatherType=" + gatherType + ", stepWebUrl='" +
        stepWebUrl + '\'' + ", gatherUrl='" + gatherUrl + '\'' + ", gatherText='" + gatherText +
        '\'' + ", websiteUrl='" + websiteUrl + '\'' + ", websiteType=" + websiteType +
        ", runtimeWatch=" + runtimeWatch + '}';
  }

  public String buttonTextV2() {
    // Later checks overwrite earlier ones, so an open url outranks a website url, which outranks
    // copying. For example, a step with a copyable keyword and a url shows "点击打开". With no action
    // the label stays empty.
    String buttonValue = "";
    boolean hasCopy = this.showCopyButton();
    if (hasCopy) {
      buttonValue = "点击复制";
    }
    if (this.hasOpenUrl()) {
      buttonValue = "点击打开";
    } else if (this.hasWebsiteUrl()) {
      // websiteType 1 labels the button as opening a link; every other value, including 0, labels
      // it as a download.
      if (websiteType == 1) {
        buttonValue = "打开链接";
      } else {
        buttonValue = "点击下载";
      }
    }
    return buttonValue;
  }

  /**
   * 任务步骤顺序
   */
  private int stepOrder;
  /**
   * 任务步骤内容
   */
  private String stepExplain;
  private int jumpType;
  private String url;
  /**
   * 是否需要复制关键词 true 或者 false
   */
  private boolean needCopyKeyword;
  private String keyword;
  /**
   * 采集类型 1采集图片 2采集文字
   */
  private int gatherType;
  private String stepWebUrl;
  private String gatherUrl;
  /**
   * 采集文字
   */
  private String gatherText;
  private String websiteUrl;
  /**
   * Only consulted by buttonTextV2 when no open url is set.
   */
  private int websiteType;
  /**
   * Kept as an int but set only through the boolean setter after construction.
   */
  private int runtimeWatch;
}
