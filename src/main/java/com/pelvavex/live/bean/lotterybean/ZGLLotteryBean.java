/*
 * Wraps the lottery list response: the public list field holds LotteryBean entries, each read by
 * Gson from keys named like its fields. All the numeric codes are primitive ints, so a key that is
 * missing in the JSON leaves its field at 0 rather than null, and 0 matches none of the documented
 * codes. Callers read values through the getters; the setters only store what they are given.
 */
package com.pelvavex.live.bean.lotterybean;

import java.util.List;

public class ZGLLotteryBean {


    /**
     * list : [{"drawType":"1","runMethod":"1","drawStatus":2}]
     */

    public List<LotteryBean> list;

    /**
     * Each draw's codes, countdown and rule come as given by the server. Start and end times stay
     * strings, and the class parses none of them.
     */
    public static class LotteryBean {
        /**
         * drawType : 1
         * runMethod : 1
         * joinMethod : 1
         * drawStatus : 1
         * drawCountdownSecond : 120
         * rule : 这里是抽奖规则
         * id : 3
         * joined : 0
         * 1 未参与   2 已参与
         */

        private int id;
        private int drawType;
        private int runMethod;
        private int joinMethod;
        private int drawStatus;
        private String drawStartTime;
        /**
         * Countdown length in seconds, 120 in the sample above; this class does not count it down.
         */
        private int drawCountdownSecond;
        private String drawEndTime;
        private String rule;
        /**
         * Using the codes in the note above, 1 is not joined and 2 is joined; a missing key gives
         * 0, which is neither.
         */
        private int joined;

        public int getDrawCountdownSecond() {
            return drawCountdownSecond;
        }

        public String getDrawEndTime() {
            return drawEndTime;
        }

        public String getDrawStartTime() {
            return drawStartTime;
        }

        public int getDrawStatus() {
            return drawStatus;
        }

        public int getDrawType() {
            return drawType;
        }

        public int getId() {
            return id;
        }

        public int getJoinMethod() {
            return joinMethod;
        }

        public int getJoined() {
            return joined;
        }

        public String getRule() {
            return rule;
        }

        public int getRunMethod() {
            return runMethod;
        }

        public void setDrawCountdownSecond(int drawCountdownSecond) {
            this.drawCountdownSecond = drawCountdownSecond;
        }

        public void setDrawEndTime(String drawEndTime) {
            this.drawEndTime = drawEndTime;
        }

        public void setDrawStartTime(String drawStartTime) {
            this.drawStartTime = drawStartTime;
        }

        public void setDrawStatus(int drawStatus) {
            this.drawStatus = drawStatus;
        }

        public void setDrawType(int drawType) {
            this.drawType = drawType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJoinMethod(int joinMethod) {
            this.joinMethod = joinMethod;
        }

        public void setJoined(int joined) {
            this.joined = joined;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setRunMethod(int runMethod) {
            this.runMethod = runMethod;
        }
    }


}
