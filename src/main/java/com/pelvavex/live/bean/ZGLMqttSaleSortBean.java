/*
 * Holds a room id, a type and a map from string keys to integer values.
 */
package com.pelvavex.live.bean;

import java.util.Map;

public class ZGLMqttSaleSortBean {

    public Map<String, Integer> dataInfo;
    public String type;
    public String roomId;
}
