package layaair.game.browser;

import android.util.Log;

/**
 * Stand-in for the LayaAir engine's bridge, a host that is not rebuilt here: each script sent to
 * the game is only logged under the tag ConchJNI.
 */
public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}
