/*
 * Text helpers for server strings, the clipboard, size fitting and countdowns. Server texts are
 * turned into styled text with newlines kept as line breaks; the loadHtml overloads set that text
 * on a view with extra visibility or colour steps. The countdown formats all clamp negative times
 * to zero and share hms, which pads each part to two digits. adaptiveTextSize measures on a copy
 * of the view's paint, so the view's own paint is unchanged until setTextSize.
 */
package com.elrerel.lib.module.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Text helpers: server texts are small HTML (font, small, br; a newline breaks the line too),
 * clipboard copy, countdown formats.
 */
public class CommonTextUtils {

    public static CharSequence fromHtml(String html) {
        // Null and "" both give "".
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // HTML parsing treats raw newlines as spaces, so they become br tags first.
        return Html.fromHtml(html.replace("\n", "<br>"));
    }

    public static void loadHtml(String html, TextView textView) {
        if (textView != null) {
            textView.setText(fromHtml(html));
        }
    }

    /**
     * @param goneWhenEmpty hides the view for an empty text, shows it otherwise
     */
    public static void loadHtml(String html, TextView textView, boolean goneWhenEmpty) {
        if (textView == null) {
            return;
        }
        loadHtml(html, textView);
        if (goneWhenEmpty) {
            // Tests the raw html, so markup that renders to nothing still shows the view.
            textView.setVisibility(TextUtils.isEmpty(html) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * @param textColor colour of the text outside its own font tags, "#RRGGBB"; a bad one is ignored
     */
    public static void loadHtml(String html, TextView textView, String textColor) {
        if (textView == null) {
            return;
        }
        try {
            // A null or malformed colour throws, which is swallowed, keeping the view's current
            // colour.
            textView.setTextColor(Color.parseColor(textColor));
        } catch (RuntimeException ignored) {
        }
        loadHtml(html, textView);
    }

    public static String convertString(String text) {
        return convertString(text, "");
    }

    public static String convertString(String text, String defaultText) {
        // Null and "" both return defaultText.
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    public static void CopyContent(Context context, String text) {
        CopyContent(context, text, "复制成功");
    }

    /**
     * Puts text on the clipboard and shows toast; a null text copies nothing.
     */
    public static void CopyContent(Context context, String text, String toast) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (!TextUtils.isEmpty(toast)) {
            // Shown with the application context; an empty toast text copies silently.
            Toast.makeText(context.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shrinks the text size from maxSp down to minSp (1sp steps) until the text fits maxWidth px.
     */
    public static void adaptiveTextSize(TextView textView, int maxSp, int minSp, int maxWidth) {
        if (textView == null) {
            return;
        }
        String text = textView.getText().toString();
        Paint paint = new Paint(textView.getPaint());
        // scaledDensity turns sp into pixels, so the measurement follows the user's font scale.
        float density = textView.getResources().getDisplayMetrics().scaledDensity;
        int size = maxSp;
        // Stops at minSp even when the text still does not fit; if maxSp is not above minSp, maxSp
        // is used unmeasured.
        while (size > minSp) {
            paint.setTextSize(size * density);
            // A width of 0 or less keeps maxSp; e.g. 18sp measuring 230px for a 200px width drops
            // to 17sp and measures again.
            if (maxWidth <= 0 || paint.measureText(text) <= maxWidth) {
                break;
            }
            size--;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** e.g. 90061000 ms → "1天01:01:01", below a day "01:01:01". */
    public static String getCountTimeByLong(long millis) {
        long seconds = Math.max(0, millis / 1000);
        // 90061 seconds gives 1 day and 3661 left, which hms formats as 01:01:01.
        long days = seconds / 86400;
        String time = hms(seconds % 86400);
        return days > 0 ? days + "天" + time : time;
    }

    /** Hours, minutes, seconds: 3723000 ms → "01:02:03" (hours may pass 24). */
    public static String getCountTimeInHours(long millis) {
        return hms(Math.max(0, millis / 1000));
    }

    /** Minutes and seconds: 125000 ms → "02:05", with hours when there are any. */
    public static CharSequence getCountTimeBySearch(long millis) {
        long seconds = Math.max(0, millis / 1000);
        // From one hour up the hours are shown too: 3725000 ms gives 01:02:05.
        if (seconds >= 3600) {
            return hms(seconds);
        }
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String hms(long seconds) {
        // Minutes are taken modulo 60 after dividing, e.g. 3723 s gives 1 h, 62 % 60 = 2 min, 3 s.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
