/*
 * Builds the upload form of one task step: fromTaskStep copies order, type, URL and text from a
 * TaskStep, and toJson writes those four values into a JSONObject under the same names. The bean
 * has no logic beyond these two conversions and plain accessors.
 */
package com.dorridor.gysdk.api.bean;

import org.json.JSONObject;

public class SubmitTaskStep {
    private String gatherText;
    private int gatherType;
    private String gatherUrl;
    private int stepOrder;

    public String getGatherText() {
        return this.gatherText;
    }

    public int getGatherType() {
        return this.gatherType;
    }

    public String getGatherUrl() {
        return this.gatherUrl;
    }

    public int getStepOrder() {
        return this.stepOrder;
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

    public void setStepOrder(int stepOrder) {
        this.stepOrder = stepOrder;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        // A failed put is printed and swallowed, so the returned object may hold only the keys
        // written before the failure. A null URL or text leaves its key out, because put with a
        // null value removes the mapping.
        try {
            jsonObject.put("stepOrder", this.stepOrder);
            jsonObject.put("gatherType", this.gatherType);
            jsonObject.put("gatherUrl", this.gatherUrl);
            jsonObject.put("gatherText", this.gatherText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static SubmitTaskStep fromTaskStep(TaskStep step) {
        // The step must not be null, or its first getter call throws NullPointerException.
        SubmitTaskStep stepUp = new SubmitTaskStep();
        stepUp.setStepOrder(step.getStepOrder());
        stepUp.setGatherType(step.getGatherType());
        stepUp.setGatherText(step.getGatherText());
        stepUp.setGatherUrl(step.getGatherUrl());
        return stepUp;
    }
}
