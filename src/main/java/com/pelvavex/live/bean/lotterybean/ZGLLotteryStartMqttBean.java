/*
 * Models the message sent when a draw opens: the draw's type, run and join methods, two status
 * codes, start and end times as strings, countdown seconds, rule text, admin name and its list of
 * prizes. Gson fills it from keys named like the fields, since nothing is annotated. The int
 * fields become 0 when their keys are absent, while the string fields and the prize list stay
 * null. The nested DrawPrizesDTO entries link back to the draw through drawId, as in the sample,
 * where drawId 15 equals the parent's id 15.
 */
package com.pelvavex.live.bean.lotterybean;

import java.util.List;

/**
 * 开启抽奖的通知内容
 */
public class ZGLLotteryStartMqttBean {

    /**
     * id : 15
     * drawType : 5
     * runMethod : 1
     * joinMethod : 1
     * drawStatus : 2
     * status : 2
     * drawCountdownSecond : 180
     * rule : 规则
     * drawPrizes : [{"id":17,"drawId":15,"name":"5566","desc":"5566","level":1,"status":0,"num":3,"isNeedAddress":1}]
     */

    private int id;
    private int drawType;
    private int runMethod;
    private int joinMethod;
    /**
     * drawStatus and status are read from separate keys and can differ; the sample happens to give
     * both the value 2.
     */
    private int drawStatus;
    private int status;
    private String drawStartTime;
    private int drawCountdownSecond;
    private String drawEndTime;
    private String rule;
    /**
     * Not in the sample payload above, so it stays null unless the message carries an adminName
     * key.
     */
    private String adminName;
    /**
     * Null when the message has no drawPrizes key; an empty JSON array gives an empty list
     * instead.
     */
    private List<DrawPrizesDTO> drawPrizes;

    public String getAdminName() {
        return adminName;
    }

    public int getDrawCountdownSecond() {
        return drawCountdownSecond;
    }

    public String getDrawEndTime() {
        return drawEndTime;
    }

    public List<DrawPrizesDTO> getDrawPrizes() {
        // Returns the stored list itself, so changes made through it change this bean.
        return drawPrizes;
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

    public String getRule() {
        return rule;
    }

    public int getRunMethod() {
        return runMethod;
    }

    public int getStatus() {
        return status;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setDrawCountdownSecond(int drawCountdownSecond) {
        this.drawCountdownSecond = drawCountdownSecond;
    }

    public void setDrawEndTime(String drawEndTime) {
        this.drawEndTime = drawEndTime;
    }

    public void setDrawPrizes(List<DrawPrizesDTO> drawPrizes) {
        this.drawPrizes = drawPrizes;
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

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setRunMethod(int runMethod) {
        this.runMethod = runMethod;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * One prize of the draw: name, description, level, status, number of winners and whether an
     * address is needed. All the numbers are primitive ints, so keys that are missing read as 0.
     */
    public static class DrawPrizesDTO {
        /**
         * id : 17
         * drawId : 15
         * name : 5566
         * desc : 5566
         * level : 1
         * status : 0
         * num : 3
         * isNeedAddress : 1
         */

        private int id;
        private int drawId;
        private String name;
        private String desc;
        private int level;
        private int status;
        /**
         * Count of this prize, 3 in the sample above.
         */
        private int num;
        /**
         * Flag that a winner must give an address, 1 in the sample; a missing key reads as 0.
         */
        private int isNeedAddress;

        public String getDesc() {
            return desc;
        }

        public int getDrawId() {
            return drawId;
        }

        public int getId() {
            return id;
        }

        public int getIsNeedAddress() {
            return isNeedAddress;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public int getStatus() {
            return status;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDrawId(int drawId) {
            this.drawId = drawId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsNeedAddress(int isNeedAddress) {
            this.isNeedAddress = isNeedAddress;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
