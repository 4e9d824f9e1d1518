/*
 * Mutable style flags for one rich-text node.
 */
package app.util;

/**
 * The style in force at one node of the rich text. A child starts with its parent's style; the
 * link target is not inherited, so only the link node itself gets a LinkSpan.
 */
public final class SpanStyle {
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public Integer color;
    public String href;
    public int textSize;

    public SpanStyle() {
    }

    public SpanStyle(SpanStyle parent) {
        // A null parent gives the all-default style: not bold, not italic, no underline, no
        // colour, size 0. href always starts null.
        if (parent != null) {
            bold = parent.bold;
            italic = parent.italic;
            underline = parent.underline;
            color = parent.color;
            textSize = parent.textSize;
        }
    }
}
