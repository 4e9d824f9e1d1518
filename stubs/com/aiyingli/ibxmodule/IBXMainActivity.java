// Stand-in for the IBX module's main screen (com.aiyingli.ibxmodule.IBXMainActivity): a plain Activity.
package com.aiyingli.ibxmodule;

import android.app.Activity;

public class IBXMainActivity extends Activity {
}
