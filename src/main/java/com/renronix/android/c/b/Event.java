/*
 * Serializable event record with public fields. icons lists which of the numbered indicators 1 to
 * 4 its list row shows, and fileList holds its attachments.
 */
package com.renronix.android.c.b;

import com.renronix.android.attachment.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Event implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id, eventNum, name, collectType, time, title, people, peoplePhone, peopleDepart, address,
            desc, eventType;
    public ArrayList<FileInfo> fileList;
    public double longitude, latitude;
    public ArrayList<Integer> icons;
}
