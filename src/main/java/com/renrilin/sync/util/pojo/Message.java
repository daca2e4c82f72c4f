/*
 * Feedback chat message stored in the feedback_message table. Fields not marked @Transient, such
 * as type, content, send time, sender, read state and msgImgs, map to columns. The image URL list
 * and avatar live only in memory, and the constants give the numeric codes used for type, sender
 * and read state.
 */
package com.renrilin.sync.util.pojo;

import java.util.ArrayList;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "feedback_message")
public class Message {
    @Transient
    public static final int MSG_TYPE_MIX = 3;
    @Transient
    public static final int MSG_TYPE_TEXT = 1;
    @Transient
    public static final int MSG_TYPE_IMG = 2;
    @Transient
    public static final int MSG_FROM_USER = 1;
    @Transient
    public static final int MSG_FROM_SERVICE = 0;

    @Transient
    public static final int MSG_READ_YES = 1;// read
    @Transient
    public static final int MSG_READ_NO = 0;// unread


    private int id;// id
    private int msgType;// message type
    private String msgContent;// messageContent
    @Transient
    private ArrayList imageUrls = new ArrayList();  // images
    @Transient
    private String avatar;// user avatar
    private String msgSendtime;// send time
    private int msgFrom;// msg from
    private int msgRead;// msg read yes:1  no 0
    private String msgImgs;

    /**
     * id and msgRead are not set here, so a new message has id 0 and msgRead 0, which equals
     * MSG_READ_NO; msgImgs stays null until set.
     */
    public Message(int msgType, String msgContent,ArrayList imageUrls, String avatar, String msgSendtime, int msgFrom) {
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.imageUrls = imageUrls;
        this.avatar = avatar;
        this.msgSendtime = msgSendtime;
        this.msgFrom = msgFrom;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getId() {
        return id;
    }

    public ArrayList getImageUrls() {
        return imageUrls;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    /**
     * Replaces a null msgImgs with "" and keeps it, so later reads see an empty string.
     */
    public String getMsgImgs() {
        if (msgImgs == null)
            msgImgs = "";
        return msgImgs;
    }

    public int getMsgRead() {
        return msgRead;
    }

    public String getMsgSendtime() {
        return msgSendtime;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Any msgFrom other than MSG_FROM_SERVICE (0) counts as the user, so an unknown code such as 5
     * returns true.
     */
    public boolean isUser() {
        return msgFrom != MSG_FROM_SERVICE;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrls(ArrayList imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public void setMsgImgs(String msgImgs) {
        this.msgImgs = msgImgs;
    }

    public void setMsgRead(int msgRead) {
        this.msgRead = msgRead;
    }

    public void setMsgSendtime(String msgSendtime) {
        this.msgSendtime = msgSendtime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
