/*
 * An immutable tree node. A text node has only text, with tag, attributes and children null. An
 * element node has a tag, attributes and children, with text null. Which public constructor is
 * called decides the kind.
 */
package app.util;

import java.util.HashMap;
import java.util.List;

/**
 * One node parsed by RichTextUtils: either plain text, or a tag with its attributes and children.
 */
public final class HtmlNode {
    public final String tag;
    public final HashMap attributes;
    public final String text;
    public final List children;

    public HtmlNode(String text) {
        this(null, null, null, text);
    }

    public HtmlNode(String tag, HashMap attributes, List children) {
        this(tag, attributes, children, null);
    }

    private HtmlNode(String tag, HashMap attributes, List children, String text) {
        this.tag = tag;
        this.attributes = attributes;
        this.children = children;
        this.text = text;
    }
}
