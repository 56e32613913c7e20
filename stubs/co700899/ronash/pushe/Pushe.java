// Stand-in for the Pushe push service's entry class: there is no push server here, so
// initialize only logs that it was called.
package co700899.ronash.pushe;

import android.content.Context;
import android.util.Log;

public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
        Log.i("Pushe", "initialized (stand-in, no push service)");
    }
}
