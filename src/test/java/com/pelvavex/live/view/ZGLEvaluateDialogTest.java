/*
 * Drives the evaluation dialog the way a user does: the submit control is disabled until a rating
 * is picked, then a tag is picked, a comment is typed and the form is submitted. The listener's
 * success callback sets a field the test waits on. After that the backend's stored appraisal for
 * the logged-in user must hold the rating, the comment and the picked tag.
 */
package com.pelvavex.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pelvavex.live.R;
import com.pelvavex.live.biz.BackendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Course evaluation through the dialog the room shows: pick a rating, pick a tag, write a
 * comment, submit.
 */
@RunWith(RobolectricTestRunner.class)
public class ZGLEvaluateDialogTest extends BackendTestBase {

    private boolean posted;

    @Test
    public void submitsTheRating() throws Exception {
        login("stu-1", "Ann");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ZGLEvaluateDialog dialog = ZGLEvaluateDialog.showDialog(activity, new ZGLEvaluateDialog.OnEvaluatePostListener() {
            @Override
            public void onPostS() {
                posted = true;
            }

            @Override
            public void onPostF() {
            }
        });
        // Submit starts disabled, so no rating can be sent empty.
        assertFalse(dialog.mTvSubmit.isEnabled());

        dialog.mTvOptionYes.performClick();
        assertTrue(dialog.mTvSubmit.isEnabled());
        // The "yes" rating offers its tags; the first one is picked.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag's value is read from the adapter, so the assertion below does not depend on
        // fixed tag text.
        String tag = dialog.mEvaluateOptionAdapter.getItem(0).evaluateValue;
        dialog.mRecyclerView.getChildAt(0).findViewById(R.id.tv_content).performClick();
        dialog.mEtContent.setText("Clear explanations");
        dialog.mTvSubmit.performClick();

        idleUntil(() -> posted);
        // After a successful post the dialog shows its close container.
        assertEquals(View.VISIBLE, dialog.mContainerClose.getVisibility());
        // Choosing the yes option is expected to be stored as satisfaction 3.
        assertEquals(3, room.appraisal("stu-1").get("satisfaction"));
        assertEquals("Clear explanations", room.appraisal("stu-1").get("appraise"));
        // The picked tags are stored as a JSON array string, here holding the single picked tag.
        assertEquals("[\"" + tag + "\"]", room.appraisal("stu-1").get("satisfied_words"));
    }
}
