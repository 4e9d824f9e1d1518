/*
 * For example, content "3", unit "min" and a desc label describe one tile; schemeUrl may be null
 * when the tile opens nothing.
 */
package com.elrerel.lib.module.bean.detail;

/**
 * One tile of a task's summary (value, unit, label), optionally with a scheme.
 */
public class TaskInfoDesc {

    public String content;
    public String unit;
    public String desc;
    public String schemeUrl;

    public String getContent() {
        return content;
    }

    public String getUnit() {
        return unit;
    }

    public String getDesc() {
        return desc;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }
}
