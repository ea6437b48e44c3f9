/*
 * Holds one problem report in full as plain strings: title, type, name, phone, address, email,
 * content and reply content, with getters and setters and no validation.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class ProblemDetailBean {

    private String title;
    private String type;
    private String name;
    private String phone;
    private String address;
    private String email;
    private String content;
    /**
     * replyContent is a field separate from content and stays null until it is set.
     */
    private String replyContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
