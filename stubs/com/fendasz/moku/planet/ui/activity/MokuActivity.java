// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// its screens, as one plain screen that shows which page was opened and the values it was opened with.
package com.fendasz.moku.planet.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MokuActivity extends Activity {

    public static final String EXTRA_PAGE = "moku_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        StringBuilder text = new StringBuilder("Moku ").append(extras.getString(EXTRA_PAGE));
        for (String key : extras.keySet()) {
            if (!EXTRA_PAGE.equals(key)) {
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        view.setText(text);
        setContentView(view);
    }
}
