/*
 * An Android Activity with an empty body, adding nothing to what Activity provides.
 */
package com.android.dazhihui.dzh;

import android.app.Activity;

public class LoveEncryptionActivity extends Activity {
    
}
