package yyt.v1.example;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * H1, the start: plays the part of the uni-app runtime that loads this app's native plug-ins, under
 * Robolectric as the Android host. It starts the stand-in servers from stubs/, calls each plug-in entry
 * point the way the app's JS would and prints what each returned or which screen it opened.
 * It asserts nothing and is not one of the tests: run it with `mvn -B test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        print("host activity", activity.getClass().getName());
        utsModules(activity);
        moku(activity);
        gySdk(activity);
        elreRel(activity);
    }

    /** The UTS modules (duomiTask, yuanyuPhotoPicker, Lin97112479OAID) as the app's JS calls them. */
    private static void utsModules(Activity activity) {
    }

    /** MokuPlanetUniModule, as uni.requireNativePlugin hands it to the app's JS. */
    private static void moku(Activity activity) {
    }

    /** GYSdk.start with the app's option, against the stand-in task server. */
    private static void gySdk(Activity activity) {
        yyt.v1.stub.gy.GYTaskServer server = null;
        try {
            server = yyt.v1.stub.gy.GYTaskServer.launch();
            System.setProperty("gy.base.url", server.baseUrl());
            print("GY task server", server.baseUrl());
            print("GYSdk.getSdkVersion()", com.dorridor.gysdk.GYSdk.getSdkVersion());
            com.dorridor.gysdk.entity.GYOption option = new com.dorridor.gysdk.entity.GYOption();
            option.setAppKey("demo-app-key");
            option.setTargetId("demo-user");
            option.setOaid("demo-oaid");
            option.setTitle("任务中心");
            com.dorridor.gysdk.GYSdk.start(activity, option);
            android.content.Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            print("GYSdk.start opened", intent.getComponent().getClassName());
            com.dorridor.gysdk.ui.activity.GYMainActivity page =
                    Robolectric.buildActivity(com.dorridor.gysdk.ui.activity.GYMainActivity.class, intent).setup().get();
            long end = System.currentTimeMillis() + 15_000;
            while ((page.taskAdapter == null || page.loadingDialog.isShowing()) && System.currentTimeMillis() < end) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            print("GY task list title", ((android.widget.TextView) page.titleBar.findViewById(com.dorridor.gysdk.R.id.tv_title_center)).getText());
            if (page.taskAdapter == null) {
                print("GY task list", "not loaded: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                return;
            }
            for (Object item : page.taskAdapter.dataList) {
                com.dorridor.gysdk.api.bean.TaskData task = (com.dorridor.gysdk.api.bean.TaskData) item;
                print("GY task " + task.getTaskId(), task.getTaskName() + " | +" + task.getCurrencyCount() + task.getCurrencyUnit()
                        + " | " + task.statusToStr() + " | labels " + task.labelSet());
            }
            gyTaskDetail(page);
        } catch (Exception e) {
            print("GYSdk.start", e);
        } finally {
            if (server != null) server.stop();
        }
    }

    /**
     * GY detail and history, from the list page above: the user taps task T1001, fills its steps
     * (text, and a screenshot uploaded through the picker), submits it and finds it under "待审核".
     */
    private static void gyTaskDetail(com.dorridor.gysdk.ui.activity.GYMainActivity page) throws Exception {
        org.robolectric.shadows.ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        org.robolectric.shadows.ShadowActivity mainShadow = org.robolectric.Shadows.shadowOf(page);
        for (int i = 0; i < page.taskList.size(); i++) {
            if ("T1001".equals(page.taskList.get(i).getTaskId())) page.onItemClick(null, i);
        }
        long end = System.currentTimeMillis() + 60_000;
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = null;
        while (opened == null && System.currentTimeMillis() < end) {
            looper.idle();
            Thread.sleep(20);
            // the main page's permission request is a started activity as well; only the detail page counts
            for (org.robolectric.shadows.ShadowActivity.IntentForResult next; (next = mainShadow.getNextStartedActivityForResult()) != null; ) {
                if (next.requestCode == 200) opened = next;
            }
        }
        if (opened == null) {
            print("GY tap T1001", "no page opened: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        print("GY tap T1001 opened", opened.intent.getComponent().getClassName() + " task_data_id=" + opened.intent.getStringExtra("task_data_id"));
        com.dorridor.gysdk.ui.activity.GYTaskDetailActivity detail =
                Robolectric.buildActivity(com.dorridor.gysdk.ui.activity.GYTaskDetailActivity.class, opened.intent).setup().get();
        while (detail.taskData == null && System.currentTimeMillis() < end) {
            looper.idle();
            Thread.sleep(20);
        }
        print("GY detail", detail.tvTaskName.getText() + " | " + detail.tvPrice.getText() + " | button " + detail.submitButton.label.getText());
        for (Object view : detail.stepViews) {
            app.task3.StepItemView step = (app.task3.StepItemView) view;
            print("GY step " + step.orderView.getText(), step.explainView.getText() + (step.buttonView.isShown() ? " [" + step.buttonView.getText() + "]" : ""));
            if (step.step.isGatherText()) {
                step.inputEdit.setText("1234");
                looper.idleFor(java.time.Duration.ofMillis(600));
                print("GY step " + step.orderView.getText() + " text", step.step.getGatherText());
            }
            if (step.step.isGatherImage()) {
                step.imageUploader.performClick();
                android.content.Intent pick = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
                java.io.File shot = java.io.File.createTempFile("screenshot", ".png");
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
                    android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                }
                org.robolectric.Shadows.shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                        new android.content.Intent().setData(android.net.Uri.fromFile(shot)));
                while (step.step.getGatherUrl() == null && System.currentTimeMillis() < end) {
                    looper.idle();
                    Thread.sleep(20);
                }
                print("GY step " + step.orderView.getText() + " uploaded", step.step.getGatherUrl());
            }
        }
        detail.submitButton.performClick();
        while (!detail.isFinishing() && System.currentTimeMillis() < end) {
            looper.idle();
            Thread.sleep(20);
        }
        print("GY submit", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + " | result " + org.robolectric.Shadows.shadowOf(detail).getResultCode());
        mainShadow.receiveResult(opened.intent, org.robolectric.Shadows.shadowOf(detail).getResultCode(), null);

        android.view.ViewGroup actions = page.titleBar.findViewById(com.dorridor.gysdk.R.id.ll_right);
        actions.getChildAt(0).performClick();
        android.content.Intent historyIntent = mainShadow.getNextStartedActivity();
        print("GY history action opened", historyIntent.getComponent().getClassName());
        com.dorridor.gysdk.ui.activity.GYHistoryActivity history =
                Robolectric.buildActivity(com.dorridor.gysdk.ui.activity.GYHistoryActivity.class, historyIntent).setup().get();
        history.findViewById(com.dorridor.gysdk.R.id.tab_1).performClick();
        while (history.auditFragment.adapter.dataList.isEmpty() && System.currentTimeMillis() < end) {
            looper.idle();
            Thread.sleep(20);
        }
        for (int tab = 0; tab < history.fragments.size(); tab++) {
            StringBuilder names = new StringBuilder();
            for (Object item : ((app.history.ListFragment) history.fragments.get(tab)).adapter.dataList) {
                com.dorridor.gysdk.api.bean.TaskData task = (com.dorridor.gysdk.api.bean.TaskData) item;
                names.append(task.getTaskId()).append(' ').append(task.getTaskName()).append("; ");
            }
            print("GY history tab " + com.dorridor.gysdk.ui.activity.GYHistoryActivity.tabTitles[tab]
                    + (tab == history.selectedTab ? " (shown)" : ""), names);
        }
    }

    /** ElreRelUniappModule and the ElreRel SDK screens it opens, against the stand-in task service. */
    private static void elreRel(Activity activity) {
    }

    static void print(String what, Object result) {
        System.out.println("[start] " + what + " -> " + result);
    }
}
