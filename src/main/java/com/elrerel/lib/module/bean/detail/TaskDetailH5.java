/*
 * Page model for H5 tasks: h5Browser names the page, and stepConfigs holds one entry per step with
 * its guide text, stay seconds and next-page image guide. dataFeedback is a free-form map whose
 * getter creates it on first use, so callers can put entries into it without a null check.
 */
package com.elrerel.lib.module.bean.detail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page model of an H5 task: the page to browse and, per page visited, how long to stay and what to
 * show meanwhile.
 */
public class TaskDetailH5 {

    public long taskId;
    public String taskType;
    public String token;
    public String source;
    public H5Browser h5Browser;
    public List<StepConfig> stepConfigs;
    public Map<String, Object> dataFeedback;

    /**
     * Every caller after the first gets the same map; creation is not synchronised.
     */
    public Map<String, Object> getDataFeedback() {
        if (dataFeedback == null) dataFeedback = new HashMap<>();
        return dataFeedback;
    }

    public static class H5Browser {
        /** URL-encoded. */
        public String experienceUrl;
        public String name;
    }

    public static class StepConfig {
        public MainGuide mainGuide;
        public NextImageGuide nextImageGuide;

        public static class MainGuide {
            /** open (time runs in the foreground) or slide (time runs while scrolling). */
            public String action;
            /** A format with one %d (seconds left). */
            public String guideText;
            public String currentStepFinishText;
            /**
             * Stay time for the step in seconds; for example, 30 with guideText "%d s left" shows
             * "30 s left" at the start.
             */
            public long experienceSeconds;
            public String position;
        }

        public static class NextImageGuide {
            public String imageUrl;
            public String proportion;
            public String externalPosition;
        }
    }
}
