/*
 * Draws a text label onto a copy of a map marker icon and returns the resulting bitmap, with the
 * text horizontally centred at a fixed size of 22 px.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class TextMarkerFactory {

    /**
     * 创建带文字的标记bitmap
     *
     * @param iconResId 标记图标
     * @param colorId   文字颜色
     * @param text      文字
     */
    public static Bitmap createTextMarker(Context context, int iconResId, int colorId, String text) {
        Bitmap markerBitmap = BitmapDescriptorFactory.fromResource(iconResId).getBitmap();
        // The decoded resource may be immutable; copying it with the mutable flag lets the Canvas
        // draw on it.
        Bitmap bm = markerBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bm);
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(22);

        // 设置文字颜色
        paint.setColor(context.getResources().getColor(colorId));

        // 计算文字坐标
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Centres the text horizontally; a 60 px wide icon with 30 px wide text gives x = 15.
        int x = (bm.getWidth() - rect.width()) / 2;
        // The baseline sits at (icon height + text height) / 2; an 80 px icon with 20 px tall text
        // gives y = 50, so the text spans roughly 30 to 50 and is centred at 40.
        int y = bm.getHeight();  //文字在图标中垂直居中
        y = y + rect.height();
        y = y / 2;

        canvas.drawText(text, x, y, paint);
        return bm;
    }

}
