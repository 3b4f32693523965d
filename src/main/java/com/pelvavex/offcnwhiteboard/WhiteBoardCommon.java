/*
 * Holds the shared types that WhiteBoardView uses with its native library: a mutable integer
 * point, plus enums for events, motions, entity kinds, paint styles, text keys and player mode.
 * Each enum stores a private number made from its first constant plus an offset. WhiteBoardView
 * sends motion, entity, paint, text and player constants to native code by ordinal(), which equals
 * that number because those constants count up from 0. EventType is read back from native integers
 * through its own valueOf(int).
 */
package com.pelvavex.offcnwhiteboard;

public class WhiteBoardCommon {
    /**
     * Plain mutable pair with both fields starting at 0, read and written directly;
     * getViewScrollPoint and getViewScrollRange fill one in field by field.
     */
    public static class WBPoint {
        public int x = 0;
        public int y = 0;

        public WBPoint (){
        }

        public WBPoint (int x, int y){
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Event codes the native side reports as plain integers; wbEventCallback turns them into
     * constants through valueOf(int) before handing them to the listener.
     */
    public enum EventType{
        WB_EVENT_BEG(0),
        /**
         * Each code is an offset from WB_EVENT_BEG, whose value is already set here because enum
         * constants are built in declaration order.
         */
        WB_EVENT_IDR(WB_EVENT_BEG.value+1),
        WB_EVENT_OPEN(WB_EVENT_BEG.value+2),
        WB_EVENT_CLOSE(WB_EVENT_BEG.value+3),
        WB_EVENT_CLEAR(WB_EVENT_BEG.value+4),
        WB_EVENT_ENTITY_BEG(WB_EVENT_BEG.value+5),
        WB_EVENT_ENTITY_ADD(WB_EVENT_BEG.value+6),
        WB_EVENT_ENTITY_DEL(WB_EVENT_BEG.value+7),
        WB_EVENT_ENTITY_FRONT(WB_EVENT_BEG.value+8),
        WB_EVENT_ENTITY_BACK(WB_EVENT_BEG.value+9),
        WB_EVENT_ENTITY_EDT(WB_EVENT_BEG.value+10),
        WB_EVENT_ENTITY_MOVE(WB_EVENT_BEG.value+11),
        WB_EVENT_TEXT_EDT(WB_EVENT_BEG.value+12),
        WB_EVENT_ENTITY_END(WB_EVENT_BEG.value+13),
        WB_EVENT_ENTITY_SEL(WB_EVENT_BEG.value+14),
        WB_EVENT_ENTITY_UNSEL(WB_EVENT_BEG.value+15),
        WB_EVENT_TEXT_INPUT_START(WB_EVENT_BEG.value+16),
        WB_EVENT_TEXT_INPUT_STOP(WB_EVENT_BEG.value+17),
        WB_EVENT_IMAGE_LOAD(WB_EVENT_BEG.value+18),
        WB_EVENT_FONT_LOAD(WB_EVENT_BEG.value+19),
        WB_EVENT_HTML_LOAD(WB_EVENT_BEG.value+20),
        WB_EVENT_REDRAW(WB_EVENT_BEG.value+21),
        WB_EVENT_PACKET_OUT(WB_EVENT_BEG.value+22),
        WB_EVENT_END(WB_EVENT_BEG.value+23),
        /**
         * Breaks the sequence: its value is 100 while its ordinal() is 24, so only valueOf(int)
         * maps the number 100 to it.
         */
        WB_EVNET_LOST_INDEX(WB_EVENT_BEG.value+100);
        /**
         * Private, so code outside this enum cannot read a constant's number back; valueOf(int)
         * uses hard-coded cases instead.
         */
        private final int value;
        private  EventType(int id){
            this.value = id;
        }

        /**
         * Maps 0 to 23 in order and 100 to WB_EVNET_LOST_INDEX. It overloads the built-in
         * valueOf(String) rather than replacing it.
         */
        public static EventType valueOf(int value) { //    手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return WB_EVENT_BEG;
                case  1:
                    return WB_EVENT_IDR;
                case  2:
                    return WB_EVENT_OPEN;
                case  3:
                    return WB_EVENT_CLOSE;
                case  4:
                    return WB_EVENT_CLEAR;
                case  5:
                    return WB_EVENT_ENTITY_BEG;
                case  6:
                    return WB_EVENT_ENTITY_ADD;
                case  7:
                    return WB_EVENT_ENTITY_DEL;
                case  8:
                    return WB_EVENT_ENTITY_FRONT;
                case 9:
                    return WB_EVENT_ENTITY_BACK;
                case 10:
                    return WB_EVENT_ENTITY_EDT;
                case 11:
                    return WB_EVENT_ENTITY_MOVE;
                case 12:
                    return WB_EVENT_TEXT_EDT;
                case 13:
                    return WB_EVENT_ENTITY_END;
                case 14:
                    return WB_EVENT_ENTITY_SEL;
                case 15:
                    return WB_EVENT_ENTITY_UNSEL;
                case 16:
                    return WB_EVENT_TEXT_INPUT_START;
                case 17:
                    return WB_EVENT_TEXT_INPUT_STOP;
                case 18:
                    return WB_EVENT_IMAGE_LOAD;
                case 19:
                    return WB_EVENT_FONT_LOAD;
                case 20:
                    return WB_EVENT_HTML_LOAD;
                case 21:
                    return WB_EVENT_REDRAW;
                case 22:
                    return WB_EVENT_PACKET_OUT;
                case 23:
                    return WB_EVENT_END;
                case 100:
                    return WB_EVNET_LOST_INDEX;
                // Unknown codes such as 24 or -1 come back as WB_EVENT_BEG, so a listener cannot
                // tell them from a real 0.
                default:
                    return WB_EVENT_BEG;
            }
        }
    }

    /**
     * Selects what a pointer motion does; setMotionType sends ordinal(), which equals value here,
     * so WB_MOTION_EDT is 2 either way.
     */
    public enum MotionType{
        WB_MOTION_NEW(0),                  //!< new entity
        WB_MOTION_DEL(MotionType.WB_MOTION_NEW.value+1),                  //!< delete entity
        WB_MOTION_EDT(MotionType.WB_MOTION_NEW.value+2),                  //!< edit entity
        /**
         * Holds the number of motion kinds declared before it, 3, rather than a motion of its own.
         */
        WB_MOTION_COUNT(MotionType.WB_MOTION_NEW.value+3) ;
        private final int value;
        private  MotionType(int id){
            this.value = id;
        }
    }

    /**
     * Sent through setEntityType by ordinal(); WB_ENTITY_TEXT, for example, is 4 by both ordinal
     * and value.
     */
    public enum EntityType{
        WB_ENTITY_LINE(0),     //!< 线
        WB_ENTITY_RECT(EntityType.WB_ENTITY_LINE.value+1),                         //!< 矩形
        WB_ENTITY_OVAL(EntityType.WB_ENTITY_LINE.value+2),                         //!< 椭圆
        WB_ENTITY_PATH(EntityType.WB_ENTITY_LINE.value+3),                         //!< 涂鸦
        WB_ENTITY_TEXT(EntityType.WB_ENTITY_LINE.value+4),                         //!< 文字
        WB_ENTITY_IMAGE(EntityType.WB_ENTITY_LINE.value+5),                        //!< 图片
        /**
         * Count of the six entity kinds before it, so its value is 6.
         */
        WB_ENTITY_COUNT(EntityType.WB_ENTITY_LINE.value+6);
        private final int value;
        private  EntityType(int id){
            this.value = id;
        }
    }

    /**
     * Sent through setEntityFillType by ordinal(), giving 0, 1 or 2.
     */
    public enum PaintStyle{
        WB_PAINT_STYLE_FILL(0),       //!< 填充
        WB_PAINT_STYLE_STROKE(PaintStyle.WB_PAINT_STYLE_FILL.value+1),     //!< 笔触
        WB_PAINT_STYLE_FILL_STROKE(PaintStyle.WB_PAINT_STYLE_FILL.value+2); //!< 填充+笔触
        private final int value;
        private  PaintStyle(int id){
            this.value = id;
        }
    }
    /**
     * Sent through setFontAction together with the text entity's handle, by ordinal().
     */
    public enum TextAction{
        WB_TEXT_BACKSPACE(0),      //!< 退格
        WB_TEXT_DELETE(TextAction.WB_TEXT_BACKSPACE.value+1),         //!< 删除键
        WB_TEXT_RETURN(TextAction.WB_TEXT_BACKSPACE.value+2);         //!< 回车键
        private final int value;
        private  TextAction(int id){
            this.value = id;
        }
    }
    /**
     * Sent through setPlayerMode by ordinal(): 0 or 1.
     */
    public enum WBPlayerMode{
        WB_PLAYER_LIVING(0),       //!< 直播
        WB_PLAYER_VOD(WBPlayerMode.WB_PLAYER_LIVING.value+1);         //!< 点播
        private final int value;
        private  WBPlayerMode(int id){
            this.value = id;
        }
    }
}
