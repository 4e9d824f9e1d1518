/*
 * One entry in the sign-in task list: image, title, description, reward text, an action button and
 * a red-dot flag. buildData makes sample entries that differ only by their list position, and
 * getters and setters expose each field.
 */
package com.elrerel.lib.module.bean.task;

import com.elrerel.lib.module.bean.common.CommonButtonBean;

/**
 * 签到任务单个条目信息
 */
public class SignInTaskItem {
    private CommonButtonBean buttonInfo;
    private String desc;
    private String imageUrl;
    private String reward;
    /**
     * This is a primitive, so it is false until it is set.
     */
    private boolean showRedDot;
    private String title;

    /**
     * Only indices 0 and 1 get a red dot and their own reward and button label. Every other index,
     * including negative ones, falls to the else branch; for example, buildData(5) gives +500
     * coins, the third button label and no red dot.
     */
    public static SignInTaskItem buildData(int index) {
        SignInTaskItem signInTaskItem = new SignInTaskItem();
        // Image, title and description are the same for every index.
        signInTaskItem.setImageUrl("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1310683257,1056374126&fm=26&gp=0.jpg");
        signInTaskItem.setTitle("一分钟拿钱，秒审核");
        signInTaskItem.setDesc("新游上线！开聚就送红包！");
        if (index == 0) {
            signInTaskItem.setReward("+2500金币");
            // The button comes from CommonButtonBean.testData with an empty second argument.
            signInTaskItem.setButtonInfo(CommonButtonBean.testData("去签到", ""));
            signInTaskItem.setShowRedDot(true);
        } else if (index == 1) {
            signInTaskItem.setReward("+1500金币");
            signInTaskItem.setButtonInfo(CommonButtonBean.testData("去打卡", ""));
            signInTaskItem.setShowRedDot(true);
        } else {
            signInTaskItem.setReward("+500金币");
            signInTaskItem.setButtonInfo(CommonButtonBean.testData("去完成", ""));
            signInTaskItem.setShowRedDot(false);
        }
        return signInTaskItem;
    }

    public CommonButtonBean getButtonInfo() {
        return buttonInfo;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getReward() {
        return reward;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The boolean getter uses the is-prefix form instead of get.
     */
    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setButtonInfo(CommonButtonBean buttonInfo) {
        this.buttonInfo = buttonInfo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
