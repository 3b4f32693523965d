package com.pelvavex.live.bean.lotterybean;

/**
 * dataInfo of MQTT run_lottery / end_lottery: the id of the lottery.
 */
public class ZGLLotteryMqttIdBean {
    public Integer id;
}
