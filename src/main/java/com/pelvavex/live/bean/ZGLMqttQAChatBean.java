/*
 * Represents a question or an answer in the Q&A chat, built on ZGLMqttChatBean with an empty type
 * and no reply. A non-empty question_id marks an answer, and status 0 marks a public question. The
 * two uuid fields tell whether a question belongs to the current user.
 */
package com.pelvavex.live.bean;

import android.content.Context;
import android.text.TextUtils;

import com.pelvavex.live.util.ZGLUtils;

import java.util.List;

public class ZGLMqttQAChatBean extends ZGLMqttChatBean {

    public int status;//问题的公私有，0公有
    public String question_id;//问题的 ID, 不为空时为对问题的回答
    public String questioner_uuid;//提问者 ID, 可以通过 questioner_uuid 判断是否为自己提的问题


    public ZGLMqttQAChatBean(String nickname, String time, String user_type,
                             List<ZGLMqttContentDataBean> content, String question_id,
                             int status, String id, String uuid, String roomId) {
        // Passing an empty type and a null reply makes isAnnounceType and hasToChatContent false
        // for every Q&A message.
        super(nickname, time, user_type, content, id, uuid, roomId, "", null);
        this.question_id = question_id;
        this.status = status;
    }

    //id 相同即为同一条消息
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ZGLMqttQAChatBean){
            ZGLMqttQAChatBean ins = (ZGLMqttQAChatBean) obj;
            // Only the id is compared, and the other message's id must be non-null.
            return ins.id.equals(this.id);
        }
        return false;
    }

    //该聊天是否是回答,是回答则有question_id
    public boolean isAnswer(){
        return !TextUtils.isEmpty(question_id);
    }

    //判断提问是否是自己的
    public boolean isQuestionMine(Context context){
        // An answer never counts as the user's own question, even when its uuid matches.
        if(isAnswer()){
            return false;
        }
        //是否有uuid，是否是自己
        return !TextUtils.isEmpty(uuid) && ZGLUtils.isSelf(context, uuid);
    }


    /**
     * Any status other than 0, e.g. 1, counts as private.
     */
    public boolean isPublic(){
        return status == 0;
    }

    //判断是否是自己的问题
    public boolean isOwn(Context context){
        //是否有uuid，是否是自己
        return !TextUtils.isEmpty(questioner_uuid) && ZGLUtils.isSelf(context, questioner_uuid);
    }


}
