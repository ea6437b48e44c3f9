/*
 * Groups attachment files under a title and an id. Equality compares fileId with TextUtils.equals,
 * so two null ids match; other object kinds fall back to identity.
 */
package com.renronix.android.attachment.a;

import android.text.TextUtils;

import java.util.List;

public class FileGroup {
    public AttachmentFile file;
    public String title;
    public String fileId;
    public List<AttachmentFile> files;

    @Override
    public boolean equals(Object o) {
        try{
            return TextUtils.equals(((FileGroup) o).fileId,fileId);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
