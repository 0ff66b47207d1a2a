/*
 * Plain holder for the header of a message: ids of sender, receiver and group, the store id, a
 * time, an active flag, a body and the users mentioned. Its getters and setters read and write the
 * fields directly. The fields are protected, so subclasses and classes in this package can also
 * reach them.
 */
package com.dorrolia.hcim.entity;

public class MessageHeader {
    protected long storeId;
    protected String from;
    protected String to;
    protected String groupId;
    protected String groupName;
    protected long time;
    /**
     * Defaults to 1, so a new header reports isActive true until setActive stores another value.
     */
    protected int active = 1;
    protected String body;
    protected String[] atUsers;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getStoreId() {
        return storeId;
    }

    public String[] getAtUsers() {
        return atUsers;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public long getTime() {
        return time;
    }

    public boolean isActive() {
        // Only exactly 1 counts as active; 0, 2 or any negative value returns false.
        return active == 1;
    }

    public String getBody() {
        return body;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getAtUsers.
     */
    public void setAtUsers(String[] atUsers) {
        this.atUsers = atUsers;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDuration(long duration) {
    }
}
