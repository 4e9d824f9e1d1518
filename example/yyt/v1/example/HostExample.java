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
        } catch (Exception e) {
            print("GYSdk.start", e);
        } finally {
            if (server != null) server.stop();
        }
    }

    /** ElreRelUniappModule and the ElreRel SDK screens it opens, against the stand-in task service. */
    private static void elreRel(Activity activity) {
    }

    static void print(String what, Object result) {
        System.out.println("[start] " + what + " -> " + result);
    }
}
