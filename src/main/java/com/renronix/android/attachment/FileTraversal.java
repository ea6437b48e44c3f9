/*
 * Describes one album folder: its name, the image paths in it and a type string. It is Parcelable
 * so ImgFileListActivity can pass a whole folder to ImgsActivity. CREATOR reads folderName, paths
 * and type in the order writeToParcel writes them.
 */
package com.renronix.android.attachment;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class FileTraversal implements Parcelable{
	    public List<String> paths = new ArrayList<String>();
	    public String folderName;
	    public String type;
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(folderName);
			// writeList stores the String paths; readArrayList in CREATOR restores them into a new
			// list that replaces the default empty one.
			dest.writeList(paths);
			dest.writeString(type);
		}
		
	public final static Parcelable.Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {  

        public FileTraversal[] newArray(int size) {  
            return null;  
        }  
        public FileTraversal createFromParcel(Parcel in) {
        	FileTraversal traversal = new FileTraversal();  
        	traversal.folderName = in.readString();
        	traversal.paths = in.readArrayList(FileTraversal.class.getClassLoader());
        	traversal.type = in.readString();
            return traversal;
        }  
    };  
}
