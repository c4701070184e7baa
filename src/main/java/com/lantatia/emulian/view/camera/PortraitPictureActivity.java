/*
 * Launches TakePictureActivity's screen under this subclass's own class name, putting the card
 * type id and prompt text into the intent under the parent's keys. The Fragment and Activity
 * overloads differ only in which object starts the screen and receives the result.
 */
package com.lantatia.emulian.view.camera;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class PortraitPictureActivity extends TakePictureActivity{
    public static void startForResult(Fragment fragment, int requestCode, int typeId, String text) {
        Intent intent = new Intent(fragment.getActivity(), PortraitPictureActivity.class);
        intent.putExtra(KEY_TYPE_ID,typeId);
        intent.putExtra(KEY_TEXT,text);
        fragment.startActivityForResult(intent, requestCode);
    }
    public static void startForResult(Activity activity, int requestCode, int typeId, String text) {
        Intent intent = new Intent(activity, PortraitPictureActivity.class);
        intent.putExtra(KEY_TYPE_ID,typeId);
        intent.putExtra(KEY_TEXT,text);
        activity.startActivityForResult(intent, requestCode);
    }
}
