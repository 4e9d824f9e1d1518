// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// what the detail screen is opened with, built from a task of the list.
package com.fendasz.moku.planet.entity;

import android.os.Bundle;

public class TaskDetail {

    private final Bundle extras;

    private TaskDetail(Bundle extras) {
        this.extras = extras;
    }

    /** The values the detail screen is started with. */
    public Bundle getExtras() {
        return new Bundle(extras);
    }

    public static class Builder {

        private final Bundle extras = new Bundle();

        public Builder(Integer taskDataId) {
            extras.putSerializable("taskDataId", taskDataId);
        }

        public Builder cpl(Boolean cpl) {
            extras.putSerializable("cpl", cpl);
            return this;
        }

        public Builder applyRecordStatus(Integer status) {
            extras.putSerializable("applyRecordStatus", status);
            return this;
        }

        public Builder easyTaskType(Integer easyTaskType) {
            extras.putSerializable("easyTaskType", easyTaskType);
            return this;
        }

        public Builder easy(Boolean easy) {
            extras.putSerializable("easy", easy);
            return this;
        }

        public Builder surplusNum(Integer surplusNum) {
            extras.putSerializable("surplusNum", surplusNum);
            return this;
        }

        public Builder url(String url) {
            extras.putString("url", url);
            return this;
        }

        public Builder gateType(Integer gateType) {
            extras.putSerializable("gateType", gateType);
            return this;
        }

        public Builder taskType(Integer taskType) {
            extras.putSerializable("taskType", taskType);
            return this;
        }

        public TaskDetail builder() {
            return new TaskDetail(new Bundle(extras));
        }
    }
}
