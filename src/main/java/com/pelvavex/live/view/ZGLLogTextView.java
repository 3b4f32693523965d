/*
 * Counts clicks on this text view: the eighth click turns on Logger and LogUtils output and posts
 * Event_Log_Enable on EventBus2, and the fifteenth calls ZGLUtils.postLog2OSS, each with a
 * vibration.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.videocache.utils.LogUtils;

import androidx.appcompat.widget.AppCompatTextView;

import logger.Logger;

import common.EventBus2;
import common.EventMessage;

public class ZGLLogTextView extends AppCompatTextView {
    /**
     * Never reset here, so clicks after the fifteenth match neither branch and do nothing.
     */
    public int mDownCountTotal = 0;

    public ZGLLogTextView(Context context) {
        super(context);
        init(context);
    }

    public ZGLLogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLLogTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pre-increment counts this click before the compare, so the first click makes
                // the total 1.
                if (++mDownCountTotal == 15) {
                    // 上传log
                    ZGLUtils.vibrate(getContext());
                    ZGLUtils.postLog2OSS(getContext());
                } else if (mDownCountTotal == 8) {
                    // 打开log
                    ZGLUtils.vibrate(getContext());
                    Logger.setLogEnabled(true);
                    LogUtils.setLogEnabled(true);
                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Log_Enable));
                }
            }
        });
    }
}
