/*
 * Event payload classes for the bus, one nested class for each kind of event. Task events carry
 * the task id. The web events carry text for the page, and three of them return that text through
 * getWebBackData.
 */
package com.elrerel.lib.module.bus.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 总线事件
 */
public class EventClazz {

    /**
     * A task was applied for (or the apply failed). Home, detail pages and the download dialog all
     * listen for this one event; info is the URL-encoded page model.
     */
    public static class ApplyTaskEvent {
        public long taskId;
        public String info;
        public boolean success;

        /**
         * Only the flag is set; taskId stays 0 and info stays null.
         */
        public ApplyTaskEvent(boolean success) {
            this.success = success;
        }

        public ApplyTaskEvent(long taskId, String info, boolean success) {
            this.taskId = taskId;
            this.info = info;
            this.success = success;
        }
    }

    public static class CancelCollectEvent {
        public long taskId;

        public CancelCollectEvent(long taskId) {
            this.taskId = taskId;
        }
    }

    public static class CancelShieldEvent {
        public long taskId;

        public CancelShieldEvent(long taskId) {
            this.taskId = taskId;
        }
    }

    public static class CancelTaskEvent {
        public long taskId;

        public CancelTaskEvent(long taskId) {
            this.taskId = taskId;
        }
    }

    /**
     * FinishTaskEvent and TaskCommitEvent carry no data, so posting the event is itself the
     * signal.
     */
    public static class FinishTaskEvent {
    }

    public static class TaskCommitEvent {
    }

    /** Data for the web page's callWebJS: type names the call, data its payload. */
    public static class WebBackDataEvent {
        public String type;
        public String data;

        public WebBackDataEvent(String type, String data) {
            this.type = type;
            this.data = data;
        }

        public String getWebBackData() {
            // Passing true keeps insertion order, so type always comes before data. data is added
            // as a string, so a JSON payload such as {"a":1} ends up quoted: "data":"{\"a\":1}".
            JSONObject json = new JSONObject(true);
            json.put("type", type);
            json.put("data", data);
            return json.toJSONString();
        }
    }

    public static class WebObtainRewardEvent {
        public String data;

        public WebObtainRewardEvent(String data) {
            this.data = data;
        }

        /**
         * Returns data as it is, without the type wrapper that WebBackDataEvent adds.
         */
        public String getWebBackData() {
            return data;
        }
    }

    public static class WebDownloadAppEvent {
        public String info;

        public WebDownloadAppEvent(String info) {
            this.info = info;
        }
    }

    public static class WebUpdateProgressEvent {
        /**
         * taskId is an int here, unlike the long ids of the task events.
         */
        public int taskId;
        public String data;
        public int progress;

        public WebUpdateProgressEvent(int taskId, String data, int progress) {
            this.taskId = taskId;
            this.data = data;
            this.progress = progress;
        }

        /**
         * As with WebObtainRewardEvent, the page gets data unchanged; progress is not part of the
         * returned text.
         */
        public String getWebBackData() {
            return data;
        }
    }
}
