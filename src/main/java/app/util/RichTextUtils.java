/*
 * Turns a small tag markup into styled text in two passes. parse splits a string into HtmlNode
 * trees of plain text and named elements with their attributes. applySpans walks those trees,
 * appending each text leaf to a SpannableStringBuilder and marking the range each node covers with
 * spans. A node's SpanStyle is built from its parent's, so nested tags such as <b><red>x</red></b>
 * combine, and <link> ranges also get a LinkSpan tied to the caller's listener.
 */
package app.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RichTextUtils {
    // 支持的标签：<b>, <i>, <u>, <link>, <red>, <blue>, <size>, <color>
    public static final Pattern TagPattern = Pattern.compile(
            "<([a-zA-Z][a-zA-Z0-9]*)(?:\\s+([^>]*))?>([\\s\\S]*?)</\\1>",
            Pattern.DOTALL
    );

    // <link href="xxx"></link> / <size value="24"></size> / <color value="#FF0000"></color>
    public static final Pattern AttrPattern = Pattern.compile(
            "([a-zA-Z-]+)\\s*=\\s*[\"']([^\"']*)[\"']"
    );

    // 内置颜色
    public static final int RED_COLOR;
    public static final int BLUE_COLOR;

    static {
        RED_COLOR = Color.parseColor("#FFFF3B30");
        BLUE_COLOR = Color.parseColor("#FF0778FB");
    }

    /**
     * 递归解析 HTML 标签，返回 DOM 节点列表
     */
    public static ArrayList parse(String html) {
        ArrayList outList = new ArrayList();
        int pos = 0;
        while (pos < html.length()) {
            // Offsets from this matcher are relative to pos, which is why the text slice adds pos
            // and pos advances by m.end(). For "ab<b>c</b>d": "ab" becomes text, <b> gets children
            // parsed from "c", pos moves to 10, and "d" is the trailing text.
            String rest = html.substring(pos);
            Matcher m = TagPattern.matcher(rest);
            if (m.find()) {
                if (m.start() > 0) {
                    outList.add(new HtmlNode(html.substring(pos, pos + m.start())));
                }
                String tag = m.group(1);
                String attrStr = m.group(2);
                HashMap attrs = new HashMap();
                if (!TextUtils.isEmpty(attrStr)) {
                    Matcher am = AttrPattern.matcher(attrStr);
                    while (am.find()) {
                        // A repeated attribute name keeps its last value.
                        attrs.put(am.group(1), am.group(2));
                    }
                }
                String inner = m.group(3);
                List children = parse(inner);
                outList.add(new HtmlNode(tag, attrs, children));
                pos += m.end();
            } else {
                if (pos < html.length()) {
                    outList.add(new HtmlNode(html.substring(pos)));
                    return outList;
                }
                break;
            }
        }
        return outList;
    }


    public static void applySpans(List nodes, SpannableStringBuilder sb, SpanStyle parentStyle, LinkClickListener clickListener) {
        for (HtmlNode node : (List<HtmlNode>) nodes) {
            // The range opened here spans this node's own text and everything its children append.
            int start = sb.length();
            SpanStyle style = new SpanStyle(parentStyle);
            if (node.tag != null) {
                String tag = node.tag;
                HashMap attrs = node.attributes;
                // 支持 <red> / <blue> 作为颜色快捷标签
                String tagLower = tag.toLowerCase();
                // Tags outside these cases add nothing of their own, so their text keeps only the
                // inherited style.
                switch (tagLower) {
                    case "b":
                        style.bold = true;
                        break;
                    case "i":
                        style.italic = true;
                        break;
                    case "u":
                        style.underline = true;
                        break;
                    case "link":
                        style.color = BLUE_COLOR;
                        if (attrs != null && attrs.containsKey("href")) {
                            style.href = (String) attrs.get("href");
                        }
                        break;
                    case "red":
                        style.color = RED_COLOR;
                        break;
                    case "blue":
                        style.color = BLUE_COLOR;
                        break;
                    case "size":
                        if (attrs != null && attrs.containsKey("value")) {
                            try {
                                // A non-numeric value falls back to 14; a missing value keeps the
                                // inherited size.
                                style.textSize = Integer.parseInt((String) attrs.get("value"));
                            } catch (NumberFormatException e) {
                                style.textSize = 14; // 默认字号
                            }
                        }
                        break;
                    case "color":
                        if (attrs != null && attrs.containsKey("value")) {
                            try {
                                // A string parseColor rejects, or an empty one, gives black. A
                                // missing value attribute leaves the color untouched.
                                style.color = Color.parseColor((String) attrs.get("value"));
                            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                                style.color = Color.BLACK;
                            }
                        }
                        break;
                }
            }
            String text = node.text;
            if (text != null) {
                // 纯文本，直接追加
                sb.append(text);
            } else if (node.children != null) {
                // 递归处理子节点
                applySpans(node.children, sb, style, clickListener);
            }
            int end = sb.length();
            // Nodes that appended nothing, such as <b></b>, get no spans.
            if (start < end) {
                // A <link> without href, or with an empty one, is only blue text.
                if (!TextUtils.isEmpty(style.href)) {
                    LinkSpan linkSpan = new LinkSpan(clickListener, style);
                    // Exclusive at both edges, so text inserted at either edge is not
                    // absorbed into the span.
                    sb.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.bold) {
                    sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.italic) {
                    sb.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.underline) {
                    sb.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Null means no color was set for this node or inherited.
                if (style.color != null) {
                    sb.setSpan(new ForegroundColorSpan(style.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.textSize > 0) {
                    // Only positive sizes become a span, so value="0" or a negative value adds
                    // none.
                    sb.setSpan(new AbsoluteSizeSpan(style.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
