/*
 * Base of composite views: the constructor inflates the subclass's layout, then calls initData
 * with the XML attributes and then initView, so initView finds the children and the parsed
 * attributes already in place.
 */
package com.elrerel.lib.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's composite views: inflates getLayout() into itself, then runs initData(attrs) and
 * initView(). renderView keeps the data in tempData; paramsMap holds what the view collected under the
 * keys in paramsKey.
 */
public abstract class BaseFrameLayout<T> extends FrameLayout {

    protected T tempData;
    protected Map<String, Object> paramsMap = new HashMap<>();
    protected String[] paramsKey;

    public BaseFrameLayout(Context context) {
        this(context, null);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These hooks run inside the superclass constructor, before the subclass's field
        // initializers; a subclass field that has an initializer is reset after initView, so a
        // field assigned there must have none. A layout of 0 skips inflation.
        if (getLayout() != 0) {
            LayoutInflater.from(context).inflate(getLayout(), this, true);
        }
        initData(attrs);
        initView();
    }

    public abstract int getLayout();

    public abstract void initView();

    public void initData(AttributeSet attrs) {
    }

    public void renderView(T data) {
        // Only stores the data; a subclass overrides this to draw the data and calls super to keep
        // tempData.
        this.tempData = data;
    }

    public void setParamsKey(String... keys) {
        this.paramsKey = keys;
    }

    public Map<String, Object> getParamsKeyValue() {
        // The live map, not a copy, so a caller's changes reach the view.
        return paramsMap;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
