/*
 * greenDAO condition helpers that replace a null value with an empty string before building the
 * condition, so a null argument is compared against "". like wraps the value in % on both sides
 * for a contains match: "ab" becomes %ab%, and null becomes %%.
 */
package com.pelvavex.live.util;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public class ZGLCheckNullProperty {


    /** Creates a "equal" condition */
    public static WhereCondition eq(Property property, Object value) {
        if(value == null){
            value = "";
        }
        return property.eq(value);
    }


    /** Creates a "great than or equal" condition 大于等于*/
    public static WhereCondition ge(Property property, Object value) {
        if(value == null){
            value = "";
        }
        return property.ge(value);
    }

    public static WhereCondition le(Property property, Object value) {
        if(value == null){
            value = "";
        }
        return property.le(value);
    }

    /** Creates a "like" condition */
    public  static WhereCondition like(Property property,Object value) {
        if(value == null){
            value = "";
        }
        return property.like("%"+String.valueOf(value)+"%");
    }

    public  static WhereCondition lt(Property property,Object value) {
        if(value == null){
            value = "";
        }
        return property.lt(value);
    }

}
