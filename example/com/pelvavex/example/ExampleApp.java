package com.pelvavex.example;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.pelvavex.live.util.PelvavexLiveSDK;

/** The host app's Application: starts the SDK once, as a host app does. */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // utilcodex starts itself from its own manifest's provider, which a plain build does not merge.
        Utils.init(this);
        PelvavexLiveSDK.init(this, false);
    }
}
