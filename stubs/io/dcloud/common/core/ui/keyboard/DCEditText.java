// Stand-in for the uni-app runtime's input view (io.dcloud.common.core.ui.keyboard.DCEditText): a plain EditText.
package io.dcloud.common.core.ui.keyboard;

import android.content.Context;
import android.widget.EditText;

public class DCEditText extends EditText {

    public DCEditText(Context context) {
        super(context);
    }
}
