package com.pelvavex.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pelvavex.live.R;
import com.pelvavex.live.biz.BackendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in through the dialog the room shows: a tap before the teacher starts a round fails
 * and keeps the dialog; a tap during a round signs the student in and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ZGLSignInDialogTest extends BackendTestBase {

    @Test
    public void signsInDuringARound() throws Exception {
        login("stu-1", "Ann");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ZGLSignInDialog dialog = new ZGLSignInDialog(activity);
        dialog.show();
        final View failure = dialog.findViewById(R.id.tv_failure);

        dialog.findViewById(R.id.tv_signin).performClick();
        idleUntil(() -> failure.getVisibility() == View.VISIBLE);
        assertTrue(dialog.isShowing());

        room.startSignIn();
        dialog.findViewById(R.id.tv_signin).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertEquals(activity.getString(R.string.zgl_sign_suc), ShadowToast.getTextOfLatestToast());
    }
}
