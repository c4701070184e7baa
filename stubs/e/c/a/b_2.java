/** Stand-in of an unidentified outside SDK's initializer (obfuscated as e.c.a.b_2), which can't be had here: it sets up nothing. */
package e.c.a;

import android.app.Application;

public class b_2 {

    public static void t(Application application) {
    }
}
