// Stand-in for Fabric: the Fabric service is discontinued, so starting kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
