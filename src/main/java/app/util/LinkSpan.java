/*
 * Handles taps and draws a link, using the SpanStyle captured for its node.
 */
package app.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable link in the rich text. It hands its href to the listener and draws in the node's
 * colour, underlined only when the node asks for it.
 */
public final class LinkSpan extends ClickableSpan {
    public final LinkClickListener listener;
    public final SpanStyle style;

    public LinkSpan(LinkClickListener listener, SpanStyle style) {
        this.listener = listener;
        this.style = style;
    }

    @Override
    public void onClick(View widget) {
        // With no listener, a tap does nothing.
        if (listener != null) {
            listener.onLinkClick(style.href);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // ClickableSpan's default link styling is not applied. With no colour set, the paint keeps
        // the surrounding text's colour.
        if (style.color != null) {
            ds.setColor(style.color);
        }
        // Always set, so a false value also removes any underline.
        ds.setUnderlineText(style.underline);
    }
}
