/*
 * Tests pickImagesByJs through its Kotlin suspend entry point. pickByJs returns a Deferred before
 * any result exists, the test settles the pick by dispatching an activity result to UTSAndroid,
 * and then it reads the Deferred's outcome. A successful pick is expected to copy the content
 * URI's bytes into a cache subfolder and resolve to a file URL; a cancelled or empty result is
 * expected to reject.
 */
package uts.sdk.modules.yuanyuPhotoPicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSArray;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Deferred;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private Activity page;

    @Before
    public void attachPage() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        UTSAndroid.attach(page);
    }

    private Deferred<? extends UTSArray<String>> pickByJs() throws InterruptedException {
        // The lambda is the suspend block as Java sees it, with the scope and a continuation;
        // pickImagesByJs gets null as its first argument and the continuation.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> IndexKt.pickImagesByJs(null, cont));
    }

    @Test
    public void pickedImageIsCopiedIntoTheCacheAndResolvedAsFileUrl() throws Exception {
        Deferred<? extends UTSArray<String>> picked = pickByJs();
        // The picker launch is read back from the shadow to get the request code that the result
        // must carry.
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        Uri image = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/7");
        // The shadow content resolver serves these three bytes for the URI, so the copied file can
        // be checked byte for byte.
        shadowOf(page.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {4, 5, 6}));
        UTSAndroid.dispatchActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(image));

        assertEquals("android.provider.action.PICK_IMAGES", picker.intent.getAction());
        // getCompleted throws unless the Deferred has completed, so reaching it shows the dispatch
        // settled the pick at once; the first entry is parsed as a file URI.
        File copy = new File(URI.create(picked.getCompleted().get(0)));
        assertEquals(new File(page.getExternalCacheDir(), "yuanyu_photo_picker"), copy.getParentFile());
        assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void cancelledPickerAndResultWithoutImageReject() throws Exception {
        Deferred<? extends UTSArray<String>> cancelled = pickByJs();
        // Each pick is settled before the next one starts: first RESULT_CANCELED with no intent,
        // then RESULT_OK with an intent that carries no data URI.
        UTSAndroid.dispatchActivityResult(IndexKt.getREQUEST_PICK_IMAGE(), Activity.RESULT_CANCELED, null);
        Deferred<? extends UTSArray<String>> empty = pickByJs();
        UTSAndroid.dispatchActivityResult(IndexKt.getREQUEST_PICK_IMAGE(), Activity.RESULT_OK, new Intent());

        // getCompletionExceptionOrNull gives the rejection cause; the two cases are expected to
        // carry different messages.
        assertEquals("用户取消选择", cancelled.getCompletionExceptionOrNull().getMessage());
        assertEquals("未选择图片", empty.getCompletionExceptionOrNull().getMessage());
    }
}
