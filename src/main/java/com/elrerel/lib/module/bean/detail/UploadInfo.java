/*
 * Describes what one step needs for its submission, extending StepTitle with step number and title
 * and read from JSON through the annotated parser. The type string decides which of the example,
 * edit-prompt and submit fields matter. buildData fills sample values for the upload types defined
 * in ElreRelPageConfig, and getters and setters expose every field.
 */
package com.elrerel.lib.module.bean.detail;

import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.xutils.helper.JsonResponseParser;
import com.elrerel.lib.module.xutils.http.annotation.HttpResponse;

/**
 * 提交某一步骤相关信息
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UploadInfo extends StepTitle {

    /**
     * buildData never sets this; it is set only through its setter or by parsing.
     */
    private AppInfo checkApkInfo;
    private String editDesc;
    private String editHint;
    private String exampleDesc;
    private String exampleUrl;
    /**
     * buildData sets neither submitInput nor submitUrl, so both stay null in the sample data.
     */
    private String submitInput;
    private String submitUrl;
    /**
     * This is compared with the ElreRelPageConfig.UPLOAD_TYPE constants to choose which fields
     * apply.
     */
    private String type;


    /**
     * Each branch fills a different set of fields: IMAGE sets exampleUrl, EDIT sets editDesc and
     * editHint, OPEN sets exampleUrl and exampleDesc, and COPY sets exampleDesc. Because equals is
     * called on the constant, a null or unknown type is not an error and leaves only type, step
     * number and title set.
     */
    public static UploadInfo buildData(String type, String stepNum, String title) {
        UploadInfo info = new UploadInfo();
        info.setType(type);
        // setStepNum and setTitle come from StepTitle.
        info.setStepNum(stepNum);
        info.setTitle(title);
        if (ElreRelPageConfig.UPLOAD_TYPE.IMAGE.equals(type)) {  //图片类型
            info.exampleUrl = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2371568300,1384079345&fm=26&gp=0.jpg";
        } else if (ElreRelPageConfig.UPLOAD_TYPE.EDIT.equals(type)) {   //编辑类型
            info.editDesc = "完成该任务的手机号";
            info.editHint = "请输入";
        } else if (ElreRelPageConfig.UPLOAD_TYPE.OPEN.equals(type)) {   //打开应用类型
            info.exampleUrl = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2000501005,2146150632&fm=26&gp=0.jpg";
            // The text carries an HTML font tag, so it needs HTML-aware rendering.
            info.exampleDesc = "软件排在第<font color='#FF4945'>22</font>位";
        } else if (ElreRelPageConfig.UPLOAD_TYPE.COPY.equals(type)) { //复制类型
            info.exampleDesc = "冲吧大白";
        }
        return info;
    }

    public AppInfo getCheckApkInfo() {
        return checkApkInfo;
    }

    public String getEditDesc() {
        return editDesc;
    }

    public String getEditHint() {
        return editHint;
    }

    public String getExampleDesc() {
        return exampleDesc;
    }

    public String getExampleUrl() {
        return exampleUrl;
    }

    public String getSubmitInput() {
        return submitInput;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public String getType() {
        return type;
    }

    public void setCheckApkInfo(AppInfo checkApkInfo) {
        this.checkApkInfo = checkApkInfo;
    }

    public void setEditDesc(String editDesc) {
        this.editDesc = editDesc;
    }

    public void setEditHint(String editHint) {
        this.editHint = editHint;
    }

    public void setExampleDesc(String exampleDesc) {
        this.exampleDesc = exampleDesc;
    }

    public void setExampleUrl(String exampleUrl) {
        this.exampleUrl = exampleUrl;
    }

    public void setSubmitInput(String submitInput) {
        this.submitInput = submitInput;
    }

    public void setSubmitUrl(String submitUrl) {
        this.submitUrl = submitUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
