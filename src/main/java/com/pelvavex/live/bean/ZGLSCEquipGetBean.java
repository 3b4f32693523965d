/*
 * Equipment record for one client in a room, tagged with a role. Equality and hash both use the
 * client id of the embedded equipment, so two records for the same client match.
 */
package com.pelvavex.live.bean;

public class ZGLSCEquipGetBean {
    public String room_num;
    public String room_id;
    public String role;
    public String id;
    public String clientid;
    public ZGLSmallClassEquipPostBean equipment;

    public ZGLSCEquipGetBean(ZGLSmallClassEquipPostBean equipment) {
        this.equipment = equipment;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ZGLSCEquipGetBean){
            // Both beans need a non-null equipment and client id here, while hashCode tolerates
            // nulls by returning 0.
            return ((ZGLSCEquipGetBean) obj).equipment.getClientid().equals(this.equipment.getClientid());
        }
        return false;
    }

    @Override
    public int hashCode() {
        Object cid = equipment == null ? null : equipment.getClientid();
        return cid == null ? 0 : cid.hashCode();
    }

    //是否是学生 student
    public boolean isStudent(){
        // The role must match exactly and case-sensitively, so "Student" is not a student.
        return "student".equals(role);
    }

    //是否是老师 teacher
    public boolean isTeacher(){
        return "teacher".equals(role);
    }
}
