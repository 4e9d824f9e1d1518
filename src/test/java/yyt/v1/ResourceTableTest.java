/*
 * Checks that R.string.app_name equals the id that Resources.getIdentifier finds for app_name in
 * package yyt.v1, and that the string behind it reads "yyt".
 */
package yyt.v1;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void givenIdResolvesToTheResourceWrittenForIt() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getResources().getIdentifier("app_name", "string", "yyt.v1"), R.string.app_name);
        assertEquals("yyt", context.getString(R.string.app_name));
    }
}
