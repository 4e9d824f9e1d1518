/*
 * Two SimpleDateFormat instances built once in the device's default locale and shared by every
 * caller that shows a completion time.
 */
package app.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 完成时间的显示格式：完整日期与同年省略年份。
 */
public final class DateFormats {

    public static final DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final DateFormat sameYearFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * Private, because the class only holds the two formats.
     */
    private DateFormats() {
    }
}
