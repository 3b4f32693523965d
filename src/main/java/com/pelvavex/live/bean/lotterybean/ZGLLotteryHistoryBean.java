/*
 * Holds the counts returned by the lottery history request. Both counts are boxed Doubles, so they
 * stay null when their keys are missing, and whole numbers print with a decimal point: joinCnt 3
 * with no address count gives ZGLLotteryHistoryBean{joinCnt=3.0, needWriteAddressCnt=null}.
 */
package com.pelvavex.live.bean.lotterybean;

//历史列表的数据接口
public class ZGLLotteryHistoryBean {

    private Double joinCnt;//当前参与抽奖人数

    private Double needWriteAddressCnt;//当前待填写中奖人数

    public Double getJoinCnt() {
        return joinCnt;
    }

    public Double getNeedWriteAddressCnt() {
        return needWriteAddressCnt;
    }

    public void setJoinCnt(Double joinCnt) {
        this.joinCnt = joinCnt;
    }

    public void setNeedWriteAddressCnt(Double needWriteAddressCnt) {
        this.needWriteAddressCnt = needWriteAddressCnt;
    }

    @Override
    public String toString() {
        return "ZGLLotteryHistoryBean{" +
                "joinCnt=" + joinCnt +
                ", needWriteAddressCnt=" + needWriteAddressCnt +
                '}';
    }
}
