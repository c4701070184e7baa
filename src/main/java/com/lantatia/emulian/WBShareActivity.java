/*
 * An empty activity whose whole behavior comes from the Umeng social library's share-callback
 * activity it extends.
 */
package com.lantatia.emulian;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
