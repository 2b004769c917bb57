/*
 * Holds one group chat entry: project id, conversation id, avatar, name, unread count, latest
 * message, time and a type string. Six constructors each set a different subset of these. Fields a
 * constructor skips stay null, or zero for the unread count, until a setter fills them. The type
 * string has a setter and getter, but only two of the constructors set it.
 */
package com.pelletia.entity;

public class myGroup {

    private String projectId;//群聊项目id
    private String convid;//创建群聊返回的群的id
    private String avatar;//群头像
    private String name;//群名称（项目名称)
    /**
     * As an int it defaults to 0 whenever a constructor omits it, as the five-argument one with a
     * type string does. A count of zero can therefore mean no unread messages or a count that was
     * never set.
     */
    private int unRead;//未读消息数
    private String recentMsg;//最新一条消息记录
    private String identificate_type;
    private String time;

    public void setIdentificate_type(String identificate_type) {
        this.identificate_type = identificate_type;
    }

    /**
     * The only constructor that sets all eight fields, with the type string placed last, after
     * time.
     */
    public myGroup(String projectId, String convid, String avatar, String name,int unRead, String recentMsg, String time,String identificate_type) {
        this.projectId = projectId;
        this.convid = convid;
        this.avatar = avatar;
        this.name = name;
        this.unRead = unRead;
        this.recentMsg = recentMsg;
        this.time = time;
        this.identificate_type = identificate_type;
    }

    public String getIdentificate_type() {
        return identificate_type;
    }

    /**
     * Leaves unRead at 0 and recentMsg and time null.
     */
    public myGroup(String projectId, String convid, String avatar, String name,String identificate_type) {
        this.projectId = projectId;
        this.convid = convid;
        this.avatar = avatar;
        this.name = name;
        this.identificate_type = identificate_type;
    }
    /**
     * Java tells this apart from the seven-argument constructor below by the int's position. Here
     * unRead is sixth, after name, and time comes first; there unRead is fifth and time comes
     * last. Arguments in the other constructor's order fail to compile rather than landing in the
     * wrong fields.
     */
    public myGroup(String time,String projectId, String convid, String avatar, String name, int unRead, String recentMsg) {
        this.time =time;
        this.projectId = projectId;
        this.convid = convid;
        this.avatar = avatar;
        this.name = name;
        this.unRead = unRead;
        this.recentMsg = recentMsg;
    }


    /**
     * Leaves recentMsg, time and the type string null.
     */
    public myGroup(String projectId, String convid, String avatar, String name, int unRead) {
        this.projectId = projectId;
        this.convid = convid;
        this.avatar = avatar;
        this.name = name;
        this.unRead = unRead;
    }

    public myGroup(String projectId, String convid, String avatar, String name, int unRead, String recentMsg, String time) {
        this.projectId = projectId;
        this.convid = convid;
        this.avatar = avatar;
        this.name = name;
        this.unRead = unRead;
        this.recentMsg = recentMsg;
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Sets everything except time and the type string, which stay null.
     */
    public myGroup(String projectId, String convid, String avatar, String name, int unRead, String recentMsg) {
        this.projectId = projectId;
        this.convid = convid;
        this.avatar = avatar;
        this.name = name;
        this.unRead = unRead;
        this.recentMsg = recentMsg;
    }

    public String getRecentMsg() {
        return recentMsg;
    }

    public void setRecentMsg(String recentMsg) {
        this.recentMsg = recentMsg;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getConvid() {
        return convid;
    }

    public void setConvid(String convid) {
        this.convid = convid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
