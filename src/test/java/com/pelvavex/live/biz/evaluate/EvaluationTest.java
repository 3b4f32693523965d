package com.pelvavex.live.biz.evaluate;

import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import com.pelvavex.live.biz.BackendTestBase;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.view.ZGLEvaluateDialog;
import com.pelvavex.live.view.ZGLEvaluateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Room;

/**
 * Course evaluation as the room's title bar runs it: ZGLEvaluateView checks with the server once
 * the room's start time is known; 45 minutes in, its button opens ZGLEvaluateDialog, a sent
 * evaluation turns the button off, and the next check finds the evaluation done.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest extends BackendTestBase {

    private boolean evaluated;

    @Test
    public void buttonOpensTheDialogAndASentEvaluationTurnsItOff() throws Exception {
        login("stu-1", "Ann");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ZGLEvaluateView button = new ZGLEvaluateView(host.get());
        button.setListener(() -> evaluated = true);
        String started = Room.at(System.currentTimeMillis() - 46 * 60_000);
        ZGLConstants.sEvaluatedEnabled = false;
        button.setLiveStartTime(started);
        idleUntil(() -> ZGLConstants.sEvaluatedEnabled);

        button.mTvEvaluate.performClick();
        ZGLEvaluateDialog dialog = (ZGLEvaluateDialog) ShadowDialog.getLatestDialog();
        dialog.mTvOptionYes.performClick();
        dialog.mTvSubmit.performClick();
        idleUntil(() -> evaluated);
        assertFalse(button.mTvEvaluate.isEnabled());

        ZGLConstants.sEvaluatedDone = false;
        button.setLiveStartTime(started);
        idleUntil(() -> ZGLConstants.sEvaluatedDone);
        ZGLConstants.sEvaluatedEnabled = false;
        dialog.dismiss();
        host.pause().stop().destroy();
    }
}
