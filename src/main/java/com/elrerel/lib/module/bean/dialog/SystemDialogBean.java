/*
 * Serializable, so it fits in an Intent or Bundle; the title and content are HTML strings, and
 * buttons lists the dialog's actions.
 */
package com.elrerel.lib.module.bean.dialog;

import com.elrerel.lib.module.bean.common.CommonButtonBean;
import java.io.Serializable;
import java.util.List;

/**
 * 系统弹窗
 */
public class SystemDialogBean implements Serializable {

    public String titleHtml;
    public String contentHtml;
    public String contentStyle;
    public String contentSchemeUrl;
    public List<CommonButtonBean> buttons;
}
