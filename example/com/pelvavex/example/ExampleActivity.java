/*
 * Host activity that opens a live room through the SDK's builder. When its intent carries a "code"
 * extra, it reads the "type" extra as a ZGLEnumVideoType and passes both to openRoom. openRoom
 * sets the user, styling and quit callback, then calls start(). Either quit callback stores the
 * code it receives in quit.
 */
package com.pelvavex.example;

import android.app.Activity;
import android.os.Bundle;

import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.util.PelvavexLiveSDK;

/** The host app's screen: opens the room its intent names ("type", "code") through the SDK's builder. */
public class ExampleActivity extends Activity {
    public static final String NAME = "Ann";
    public static final String UID = "10086";

    /** What the SDK's quit callback reported last (the room code), or null. */
    public String quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "code" extra means nothing opens. If "code" is present but "type" is missing,
        // valueOf(null) throws NullPointerException. If "type" is not exactly a constant's name,
        // valueOf throws IllegalArgumentException.
        String code = getIntent().getStringExtra("code");
        if (code != null) {
            openRoom(ZGLEnumVideoType.valueOf(getIntent().getStringExtra("type")), code);
        }
    }

    public void openRoom(ZGLEnumVideoType type, String code) {
        // Each setter returns the builder, and start() comes last, after every option is set.
        PelvavexLiveSDK.with(this, NAME, UID, code, type)
                .phone("13800000000")
                .tabSelectedColor("#FF6A00")
                .chatNicknameColor("#3377FF")
                .lastPlaybackTimeSeconds(0)
                .quitCallback(new PelvavexLiveSDK.OnQuitCallback() {
                    @Override
                    public void onLiveCallback(String c) {
                        // Both callbacks write the same field, so quit holds whichever room code
                        // was reported most recently.
                        quit = c;
                        System.out.println("quit callback: onLiveCallback(" + c + ")");
                    }

                    @Override
                    public void onPlaybackCallback(String c, long online, long curSecond, long totalSecond) {
                        quit = c;
                        System.out.println("quit callback: onPlaybackCallback(" + c + ", at " + curSecond + " of " + totalSecond + " s)");
                    }
                })
                .start();
    }
}
