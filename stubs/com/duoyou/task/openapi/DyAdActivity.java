// Stand-in for the DuoYou ad SDK's own task-list and task-detail screens: a plain screen naming what it shows.
package com.duoyou.task.openapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DyAdActivity extends Activity {

    static final String EXTRA_APP_ID = "appId";
    static final String EXTRA_CHANNEL = "channel";
    static final String EXTRA_USER_ID = "userId";
    static final String EXTRA_ADVERT_TYPE = "advertType";
    static final String EXTRA_ADVERT_ID = "advertId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String advertId = getIntent().getStringExtra(EXTRA_ADVERT_ID);
        TextView text = new TextView(this);
        text.setText(advertId != null
                ? "DuoYou task " + advertId + " for user " + getIntent().getStringExtra(EXTRA_USER_ID)
                : "DuoYou tasks (type " + getIntent().getIntExtra(EXTRA_ADVERT_TYPE, 0) + ") for user "
                        + getIntent().getStringExtra(EXTRA_USER_ID));
        setContentView(text);
    }
}
