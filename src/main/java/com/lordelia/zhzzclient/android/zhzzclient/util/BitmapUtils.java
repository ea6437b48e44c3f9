/*
 * Decodes images from content URIs or file paths at a reduced size, writes a bitmap to a file as
 * JPEG at quality 100, and turns a bitmap into an in-memory JPEG stream. Both sampled decoders
 * make two passes with one Options object. The first pass reads only the bounds into outWidth and
 * outHeight, calculateInSampleSize turns them into a subsampling factor, and the second pass
 * decodes the pixels with that factor.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * Returns 1 when the image already fits the requested box. Otherwise it divides the shorter
	 * side by the requested value for that axis and rounds. Example: a 4000x3000 image with a
	 * 320x480 request is wider than tall, so 3000/480 = 6.25, which rounds to 6.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		final int height = opt.outHeight;
		final int width = opt.outWidth;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {//根据比例取值
				sampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				sampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return sampleSize;
	}
	
	/**
	 * Compresses into memory first, then writes those bytes to path, replacing any existing file.
	 * Failures are only printed, so the caller gets no signal that the write failed.
	 */
	public static void saveBitmap(Bitmap bm, String path) {
		ByteArrayOutputStream baos= new  ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(baos.toByteArray());
			fos.flush();
        } catch (Exception e) {  
	            e.printStackTrace();  
	    } finally { 
	    	// fos stays null when the file could not be opened, so only a stream that was opened
	    	// gets closed.
	    	if(fos != null) {
	    		try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    } 
	}
	
	public static Bitmap decodeSampledBitmap(Context ctx, Uri uri, int reqWidth, int reqHeight) {
        final BitmapFactory.Options opt = new BitmapFactory.Options();

        // With inJustDecodeBounds set, the decode fills only the out dimensions and returns no
        // pixels, so its result is ignored.
        opt.inJustDecodeBounds = true;
        decodeUri(ctx, uri, opt);
        
        // Must be cleared before the second pass, or that pass would again produce no bitmap.
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight);
		return decodeUri(ctx, uri, opt);
	}
	
	/**
	 * Uses the same two-pass scheme as decodeSampledBitmap, with a fixed 320x480 target.
	 */
	public static Bitmap decodeSampledFile(String path) {
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        
        opt.inSampleSize = calculateInSampleSize(opt, 320,480);
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opt);
    }
	
	/**
	 * Returns null for a null uri, or when opening or decoding throws, in which case the exception
	 * is printed. Whether pixels are decoded depends on the caller's options.
	 */
	public static Bitmap decodeUri(Context ctx, Uri uri, BitmapFactory.Options opt) {
	    Bitmap bm = null;
	    InputStream in = null;
	
	    if (uri == null) {
	        return null;
	    }
	    
	    ContentResolver resolver = ctx.getContentResolver();
	    try {
	        in = resolver.openInputStream(uri);
	        bm = BitmapFactory.decodeStream(in, null, opt);
	        in.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return bm;
	}
	
	/**
	 * The returned stream reads a JPEG copy held entirely in memory, so nothing besides that
	 * stream is left to close.
	 */
	public static InputStream bitmapToInputStream(Bitmap bm) {
		ByteArrayOutputStream baos= new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
}
