/*
 * Posts 20 fake gift events from a background thread to exercise the gift display. Each event is a
 * JSON string with show_count 1 to 20, sent to EventBus2 as Event_Gift_New after a random pause.
 */
package com.pelvavex.live.util;

import java.util.Random;

import common.EventBus2;
import common.EventMessage;
import common.ThreadUtils;

public class ZGLTestUtil {

    public static void testGiftShow() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    // The %d at the end of the template becomes show_count through String.format,
                    // so the events carry 1 to 20 in order.
                    String temp = "{\"show_url\":\"https://img1.baidu.com/it/u=3368168755,295562013&fm=253&fmt=auto&app=138&f=JPEG?w=100&h=104\",\"show_name\":\"学员一\",\"show_desc\":\"为你点赞\",\"gift_url\":\"https://img1.baidu.com/it/u=3368168755,295562013&fm=253&fmt=auto&app=138&f=JPEG?w=100&h=104\",\"show_count\":%d}";
                    String giftStr = String.format(temp, i + 1);
                    try {
                        // nextInt(3000) gives a pause of 0 to 2999 ms before each post; if the
                        // sleep is interrupted, the event is still posted.
                        Thread.sleep(new Random().nextInt(3000));
                    } catch (
                            InterruptedException e) {
                        e.printStackTrace();
                    }
                    EventMessage<String> eventMessage2 = new EventMessage<>(
                            ZGLConstants.EventCode.Event_Gift_New
                            , giftStr);
                    EventBus2.post(eventMessage2);
                }
            }
        });
    }

}
