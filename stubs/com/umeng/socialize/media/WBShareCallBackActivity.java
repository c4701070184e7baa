/** Stand-in of the UMeng share SDK's Weibo callback screen, which can't be had here: a plain activity that does nothing. */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
