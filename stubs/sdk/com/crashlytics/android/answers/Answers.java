// Stand-in for Fabric's Answers kit: no analytics are sent.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    public Answers() {
    }
}
