/*
 * Holds one attachment's path, display name, size and type. Two instances are equal when their
 * paths match ignoring case, and a comparison with any other kind of object falls back to
 * identity.
 */
package com.renronix.android.attachment.a;

public class AttachmentFile {
    public String path;
    public String name;
    public long size;
    public String type;

    public AttachmentFile(String path, String name,long size,String type) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        try{
            AttachmentFile f = (AttachmentFile) o;
            return path.equalsIgnoreCase(f.path);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
