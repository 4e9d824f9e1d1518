/*
 * Wraps a list of page visit entries in one object; buildData stores the given list itself, not a
 * copy, so later changes to that list show here.
 */
package com.elrerel.lib.module.bean.task;

import java.util.List;

/**
 * 网页浏览记录
 */
public class WebExperienceAction {

    public List<WebExperienceActionInfo> list;

    public static WebExperienceAction buildData(List<WebExperienceActionInfo> list) {
        WebExperienceAction action = new WebExperienceAction();
        action.list = list;
        return action;
    }
}
