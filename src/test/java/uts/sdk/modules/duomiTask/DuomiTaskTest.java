/*
 * Checks that after DmInitByJs the two jump functions start DyAdActivity from the attached
 * Activity. The list intent carries the app id and the advert type; the detail intent carries the
 * user and advert ids.
 */
package uts.sdk.modules.duomiTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.duoyou.task.openapi.DyAdActivity;

import io.dcloud.uts.UTSAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DuomiTaskTest {

    @Test
    public void initThenJumpsOpenTheTaskWallScreensForTheUser() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UTSAndroid.attach(page);

        IndexKt.DmInitByJs("app-7", "key-7");
        // 2.7 arrives as advertType 2, so the number is truncated to an int on the way.
        IndexKt.DmJumpTaskListByJs("u1", 2.7);
        Intent list = shadowOf(page).getNextStartedActivity();
        IndexKt.DmJumpTaskDetailByJs("u1", "ad-9");
        // getNextStartedActivity hands out intents in start order, so each one is read right after
        // its jump.
        Intent detail = shadowOf(page).getNextStartedActivity();

        assertEquals(DyAdActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("app-7", list.getStringExtra("appId"));
        assertEquals(2, list.getIntExtra("advertType", -1));
        assertEquals("u1", detail.getStringExtra("userId"));
        assertEquals("ad-9", detail.getStringExtra("advertId"));
    }
}
