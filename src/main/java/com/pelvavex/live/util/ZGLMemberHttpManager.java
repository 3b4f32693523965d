/*
 * Collects every page of the member list, asking for 50 members per page and chaining the next
 * request from each response until the last page. It then hands the de-duplicated list to an
 * OnMemberHttpListener. Requests run on the io scheduler and results arrive on the main thread, so
 * the list returned by getTotalMembers fills in only as pages come back.
 */
package com.pelvavex.live.util;

import android.content.Context;

import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLPageBean;
import com.pelvavex.live.bean.ZGLSmallClassMemberBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLMemberHttpManager {

    private static volatile ZGLMemberHttpManager instance;

    private ZGLMemberHttpManager() {

    }

    /**
     * Each call builds a fresh manager, so each caller works with its own destList.
     */
    public static ZGLMemberHttpManager getInstance() {
        instance = new ZGLMemberHttpManager();
        return instance;
    }

    /**
     * Accumulates members across pages and is cleared when page 1 is requested, so a new full
     * fetch must start at page 1.
     */
    public List<ZGLSmallClassMemberBean> destList = new ArrayList<>();

    public List<ZGLSmallClassMemberBean> getTotalMembers(Context context, int curPage, OnMemberHttpListener onMemberHttpListener) {

        if (curPage == 1) {
            destList.clear();
        }

        ZGLRetrofitManager.getInstance(context).getMemberList(curPage, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLPageBean<ZGLSmallClassMemberBean>>(context) {
                    @Override
                    public void onResponse(ZGLPageBean<ZGLSmallClassMemberBean> responseDataChild) {

                        destList.addAll(responseDataChild.data);

                        // Example: with last_page 3, page 1 leads to page 2 and page 2 to page 3.
                        // Page 3 gives nextPage 4, which is greater than 3, so the chain ends and
                        // the result is reported.
                        int nextPage = responseDataChild.current_page + 1;

                        if (nextPage <= responseDataChild.last_page) {
                            getTotalMembers(context, nextPage, onMemberHttpListener);
                        } else {
                            if (onMemberHttpListener != null) {
                                // De-duplication relies on the bean's equals and hashCode, and the
                                // HashSet does not keep page order.
                                Set<ZGLSmallClassMemberBean> set = new HashSet<>();
                                List<ZGLSmallClassMemberBean> listWithoutDuplicates = new ArrayList<>();

                                set.addAll(destList);
                                listWithoutDuplicates.addAll(set);

                                onMemberHttpListener.onSuc(listWithoutDuplicates);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // Each page request has its own subscriber, so this can reach the listener
                        // once per page rather than only after the last page.
                        if (onMemberHttpListener != null) {
                            onMemberHttpListener.onComplete();
                        }
                    }

                    @Override
                    public boolean onError(int retCode, String retMsg) {

                        // When a listener is present, its result replaces ZGLProgressSubscriber's
                        // default error handling.
                        if (onMemberHttpListener != null) {
                            return onMemberHttpListener.onError();
                        } else {
                            return super.onError(retCode, retMsg);
                        }
                    }
                });
        // Returned before any response arrives, so right after a page-1 call it is empty; the
        // complete list is delivered through onSuc.
        return destList;
    }

    public interface OnMemberHttpListener {

        void onComplete();

        boolean onError();

        void onSuc(List<ZGLSmallClassMemberBean> destList);
    }
}
