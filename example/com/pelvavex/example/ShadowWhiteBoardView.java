/*
 * Stand-in for the whiteboard's native library (libpelvavex_whiteboard.so, not to be had here):
 * a Robolectric shadow of com.pelvavex.offcnwhiteboard.WhiteBoardView that skips the class's
 * System.loadLibrary. Robolectric runs the class instrumented, so its native methods answer their
 * default value (0, null): the room runs with an empty whiteboard. Used by the example host and
 * the room tests through @Config(shadows = ..., instrumentedPackages = ...).
 */
package com.pelvavex.example;

import com.pelvavex.offcnwhiteboard.WhiteBoardView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(value = WhiteBoardView.class, isInAndroidSdk = false)
public class ShadowWhiteBoardView extends ShadowSurfaceView {
    public static final String PACKAGE = "com.pelvavex.offcnwhiteboard";

    @Implementation
    protected static void __staticInitializer__() {
    }
}
