/*
 * A title-bar icon button: subclasses fix a drawable resource id at construction and supply the
 * click behaviour.
 */
package com.dorridor.gysdk.ui.component.titlebar;

/**
 * 标题栏右侧的图标按钮。
 */
public abstract class TitleBarAction {

    private final int drawableRes;

    public TitleBarAction(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public abstract void onClick();
}
