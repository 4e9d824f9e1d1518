/*
 * Callback implemented by whatever shows the rich text. LinkSpan calls it with the node's href.
 */
package app.util;

/**
 * Receives the href of a tapped link in the rich text.
 */
public interface LinkClickListener {
    void onLinkClick(String url);
}
