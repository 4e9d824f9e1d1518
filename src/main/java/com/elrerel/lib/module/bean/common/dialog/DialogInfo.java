/*
 * Holds two strings only; the dialog bean is parsed from dialogInfo separately.
 */
package com.elrerel.lib.module.bean.common.dialog;

/**
 * 接口下发弹窗: type "picture" or "system", dialogInfo the JSON of its bean
 */
public class DialogInfo {

    public String type;
    public String dialogInfo;
}
