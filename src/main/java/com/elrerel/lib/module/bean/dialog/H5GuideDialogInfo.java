/*
 * Guide dialog data: a title, one button, and guide items that each pair an int index with its
 * text.
 */
package com.elrerel.lib.module.bean.dialog;

import com.elrerel.lib.module.bean.common.CommonButtonBean;
import java.util.List;

/**
 * 网页任务引导弹窗
 */
public class H5GuideDialogInfo {

    public String title;
    public CommonButtonBean buttonInfo;
    public List<GuideItemsDTO> guideItems;

    public static class GuideItemsDTO {
        public int index;
        public String desc;
    }
}
