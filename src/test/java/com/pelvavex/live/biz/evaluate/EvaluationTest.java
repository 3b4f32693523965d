package com.pelvavex.live.biz.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEvaluateOrNot;
import com.pelvavex.live.biz.BackendTestBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Course evaluation (J46): the check and the submit as ZGLEvaluateView.getEvaluate and
 * ZGLEvaluateDialog's submit make them (there is no presenter for it).
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest extends BackendTestBase {

    private ZGLEvaluateOrNot check;
    private Integer submitted;

    private ZGLEvaluateOrNot check() throws Exception {
        check = null;
        ZGLRetrofitManager.getInstance(context).getEvaluateOrNot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLEvaluateOrNot>(context) {
                    @Override
                    public void onResponse(ZGLEvaluateOrNot evaluateOrNot) { check = evaluateOrNot; }
                });
        idleUntil(() -> check != null);
        return check;
    }

    private int submit() throws Exception {
        submitted = null;
        ZGLRetrofitManager.getInstance(context)
                .postEvaluateInfo(3, "Clear explanations", 1, "[\"Well prepared\"]")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber(context) {
                    @Override
                    public void onResponse(Object objects) { submitted = 0; }

                    @Override
                    public boolean onError(int status, String message) {
                        submitted = status;
                        return true;
                    }
                });
        idleUntil(() -> submitted != null);
        return submitted;
    }

    @Test
    public void checkSubmitCheck() throws Exception {
        login("stu-1", "Ann");
        assertFalse(check().isDone());
        assertEquals(0, submit());
        assertEquals(3, room.appraisal("stu-1").get("satisfaction"));
        assertEquals("[\"Well prepared\"]", room.appraisal("stu-1").get("satisfied_words"));
        assertTrue(check().isDone());
        assertEquals(10006, submit());
    }
}
