/*
 * Gives a name for whichever app activity would handle a given intent.
 */
package app.browser;

import android.content.Intent;

public interface IntentResolver {
    /**
     * 获取默认行为应用程序
     * */
    public String resolveName(Intent urlIntent);
}
