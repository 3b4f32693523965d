/*
 * Takes a minimal BaseActivity subclass through the loading, empty, error and normal states under
 * Robolectric, and checks that only the current state is shown by looking at whether each status
 * view's image or button is visible. Clicks on the empty and error views call loadData through the
 * listeners, so the loads counter counts setup plus each click.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvavex.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import res.Drawables;

/**
 * BaseActivity's status views: loading, empty and error replace the content view in turn, and
 * the error view's retry button runs the listener given by setErrorClickListner.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityStatusTest {

    /**
     * Builds its content in code: one TextView in a FrameLayout, which isNeedEmpty returns as the
     * view the status views stand in for.
     */
    public static class ListActivity extends BaseActivity {
        TextView content;
        int loads;

        /**
         * No layout id is given, so the content comes only from initViewsAndEvents.
         */
        public int getContentViewLayoutId() { return 0; }

        public void initViewsAndEvents() {
            FrameLayout root = new FrameLayout(this);
            content = new TextView(this);
            root.addView(content);
            setContentView(root);
        }

        /**
         * Counts calls, so each reload through a status view's listener shows up in the
         * assertions.
         */
        public void loadData() { loads++; }

        public View isNeedEmpty() { return content; }
    }

    @Test
    public void showsLoadingEmptyAndErrorViews() {
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        final ListActivity activity = controller.get();
        // Setup has already called loadData once.
        assertEquals(1, activity.loads);
        activity.setErrorClickListner(v -> activity.loadData());

        activity.showLoadingView();
        assertTrue(activity.findViewById(R.id.iv_status_loading).isShown());
        assertFalse(activity.content.isShown());

        activity.setEmptyRes("No files yet", Drawables.statusEmpty);
        activity.setEmtyClickListner(v -> activity.loadData());
        activity.showEmptyView();
        assertTrue(activity.findViewById(R.id.iv_status_empty).isShown());
        ((View) activity.findViewById(R.id.iv_status_empty).getParent()).performClick();
        assertEquals(2, activity.loads);
        // Showing the empty view has hidden the loading view.
        assertFalse(activity.findViewById(R.id.iv_status_loading).isShown());

        activity.setErrorRes("Load failed", Drawables.statusError);
        activity.showErrorView();
        assertFalse(activity.findViewById(R.id.iv_status_empty).isShown());
        assertEquals("Load failed", ((TextView) activity.findViewById(R.id.tv_status_error)).getText().toString());
        View retry = activity.findViewById(R.id.btn_status_error);
        assertTrue(retry.isShown());
        retry.performClick();
        // Three loads: setup, the empty-view click and the retry.
        assertEquals(3, activity.loads);

        activity.showNormalContent();
        assertTrue(activity.content.isShown());
        // Going back to normal content hides the error view, retry button included.
        assertFalse(retry.isShown());
        controller.destroy();
    }
}
