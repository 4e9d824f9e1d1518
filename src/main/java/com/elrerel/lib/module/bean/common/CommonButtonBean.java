/*
 * Serializable data holder for a configurable button: text, style, an image given as a resource id
 * or a URL, a scheme URL, an index, an animation type and a ButtonRefInfo reference. It carries a
 * @Table mapping in which only id and title have @Column annotations, and an @HttpResponse
 * annotation that names JsonResponseParser. Its fields are public, and most are also exposed
 * through getters and setters. The static factories build instances with only a few fields set.
 */
package com.elrerel.lib.module.bean.common;

import com.elrerel.lib.module.bean.task.ButtonRefInfo;
import com.elrerel.lib.module.xutils.db.annotation.Column;
import com.elrerel.lib.module.xutils.db.annotation.Table;
import com.elrerel.lib.module.xutils.helper.JsonResponseParser;
import com.elrerel.lib.module.xutils.http.annotation.HttpResponse;

import java.io.Serializable;

@Table(name = "CommonButtonInfo")
@HttpResponse(parser = JsonResponseParser.class)
public class CommonButtonBean implements Serializable {

    /**
     * Marked isId, so id is the key column of the table.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "title")
    public String title;

    public String subtitle;
    public String style;
    public String eventName;
    /**
     * imgId and index are ints and default to 0 when not set, while unset String fields stay null.
     */
    public int imgId;
    public String imgUrl;
    public String schemeUrl;
    public String subType;
    public int index;
    public String animationType;
    public ButtonRefInfo refInfo;

    /**
     * Leaves every field at its default; the other constructors and the factories fill in only
     * selected fields.
     */
    public CommonButtonBean() {
    }

    public CommonButtonBean(String title, String style, String schemeUrl) {
        this.title = title;
        this.style = style;
        this.schemeUrl = schemeUrl;
    }

    public CommonButtonBean(String imgUrl, String schemeUrl) {
        this.imgUrl = imgUrl;
        this.schemeUrl = schemeUrl;
    }

    /**
     * Each testData overload sets only the fields it is given, and everything else stays null or
     * 0, so readers must cope with a missing title, style or image.
     */
    public static CommonButtonBean testData(int imgId, String schemeUrl, int index) {
        CommonButtonBean button = new CommonButtonBean();
        button.imgId = imgId;
        button.schemeUrl = schemeUrl;
        button.index = index;
        return button;
    }

    public static CommonButtonBean testData(String title, String style) {
        CommonButtonBean button = new CommonButtonBean();
        button.title = title;
        button.style = style;
        return button;
    }

    public static CommonButtonBean testData(String title, String style, int imgId) {
        CommonButtonBean button = new CommonButtonBean();
        button.title = title;
        button.style = style;
        button.imgId = imgId;
        return button;
    }

    public static CommonButtonBean testData(String title, String style, String imgUrl) {
        CommonButtonBean button = new CommonButtonBean();
        button.title = title;
        button.style = style;
        button.imgUrl = imgUrl;
        return button;
    }

    public static CommonButtonBean testData(String title, String style, String imgUrl, String schemeUrl) {
        CommonButtonBean button = new CommonButtonBean();
        button.title = title;
        button.style = style;
        button.imgUrl = imgUrl;
        button.schemeUrl = schemeUrl;
        return button;
    }

    /**
     * Returns an instance with every field at its default.
     */
    public static CommonButtonBean testEmptyData() {
        return new CommonButtonBean();
    }

    /**
     * Like testData, but it also sets subtitle, which no testData overload sets.
     */
    public static CommonButtonBean testMakeMoney(String title, String subtitle, String imgUrl, String schemeUrl) {
        CommonButtonBean button = new CommonButtonBean();
        button.title = title;
        button.subtitle = subtitle;
        button.imgUrl = imgUrl;
        button.schemeUrl = schemeUrl;
        return button;
    }

    /**
     * These accessors read and write the public fields directly, with no validation or conversion.
     */
    public String getAnimationType() {
        return animationType;
    }

    public String getEventName() {
        return eventName;
    }

    public int getImgId() {
        return imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public String getStyle() {
        return style;
    }

    public String getSubType() {
        return subType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setAnimationType(String animationType) {
        this.animationType = animationType;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
