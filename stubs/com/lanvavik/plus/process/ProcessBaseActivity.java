// Stand-in for the launcher family's shared base activity: a plain Activity.
package com.lanvavik.plus.process;

import android.app.Activity;

public class ProcessBaseActivity extends Activity {
}
