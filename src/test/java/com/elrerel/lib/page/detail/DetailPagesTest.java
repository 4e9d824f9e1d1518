package com.elrerel.lib.page.detail;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elrerel.ElreRelTestSupport;
import com.elrerel.lib.R;
import com.elrerel.lib.external.ElreRelApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.io.InputStream;

import yyt.v1.stub.elrerel.OssBucketServer;
import yyt.v1.stub.elrerel.TaskServiceServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E5-E9, E11, E14: the ElreRel task detail pages, driven as a user would, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

    /** A tiny valid PNG, the "screenshot" the user picks. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR4nGM4ISf3H4QZYAwARzQIDWbIDqkAAAAASUVORK5CYII=");

    private TaskServiceServer server;
    private OssBucketServer oss;
    private Application app;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = new TaskServiceServer().start();
        oss = new OssBucketServer();
        oss.start();
        oss.attachTo(server);
        ElreRelTestSupport.freshProcess();
        app = ElreRelTestSupport.app();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ElreRelApi.getInstance().init(app, "media-1", "user-1", "oaid-1");
    }

    @After
    public void tearDown() {
        oss.stop();
        server.stop();
    }

    private TaskServiceServer.UserState user() {
        return server.user("media-1", "user-1");
    }

    private String info(long taskId) throws Exception {
        return URLEncoder.encode(server.pageModel(server.tasks.get(taskId), user(), "test").toJSONString(), "UTF-8");
    }

    private <T extends Activity> T open(Class<T> page, long taskId) throws Exception {
        return Robolectric.buildActivity(page, new Intent(app, page).putExtra("info", info(taskId))).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void screenshotTaskApplyPickUploadSubmit() throws Exception {
        DetailScreenshotActivity page = open(DetailScreenshotActivity.class, 1001);
        assertEquals("关注公众号截图", text(page, R.id.tv_title));

        page.findViewById(R.id.buttonLayout).performClick();
        ElreRelTestSupport.await(() -> user().tasks.containsKey(1001L));
        ElreRelTestSupport.await(() -> page.findViewById(R.id.cancelTaskTv).getVisibility() == View.VISIBLE);
        ElreRelTestSupport.await(() -> text(page, R.id.buttonTitle).startsWith("提交审核"));

        Uri picked = Uri.parse("content://yyt.v1.test.picker/images/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(PNG));
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        ElreRelTestSupport.await(() -> page.findViewById(R.id.dip_clear_image).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.buttonLayout).performClick();
        ElreRelTestSupport.await(() -> "submitted".equals(user().tasks.get(1001L).state));
        JSONArray pictures = (JSONArray) user().tasks.get(1001L).submitPictures;
        String imageUrl = pictures.getJSONObject(0).getString("imageUrl");
        try (InputStream in = new URL(imageUrl).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }
}
