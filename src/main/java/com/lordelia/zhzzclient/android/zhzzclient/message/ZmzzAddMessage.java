/*
 * Reply envelope from BaseMessage that adds a single string id, with a plain getter and setter.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

public class ZmzzAddMessage extends BaseMessage {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
