/*
 * Base activity whose title bar gets a white back icon that finishes the activity through
 * onBackClick.
 */
package app.base;

import com.dorridor.gysdk.R;

public abstract class TitleBarActivity extends BaseActivity {

    @Override
    public void setupTitleBar() {
        if (titleBar != null) {
            titleBar.setLeftImageResource(R.drawable.ic_back_white);//左图标
            titleBar.setLeftClickListener(this::onBackClick);//返回点击事件
        }
    }
}
