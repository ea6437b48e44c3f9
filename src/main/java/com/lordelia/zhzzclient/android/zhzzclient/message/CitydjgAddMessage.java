/*
 * Extends BaseMessage with an id and a file UUID, both strings stored as given and null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

public class CitydjgAddMessage extends BaseMessage {

    private String id;
    private String fileUuid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }
}
