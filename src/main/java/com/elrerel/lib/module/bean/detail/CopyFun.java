/*
 * Three strings with getters only: the title, the button label, and the optional scheme the button
 * runs.
 */
package com.elrerel.lib.module.bean.detail;

/**
 * A text with a copy button; the button may also run a scheme.
 */
public class CopyFun {

    public String title;
    public String btnName;
    public String schemeUrl;

    public String getTitle() {
        return title;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }
}
