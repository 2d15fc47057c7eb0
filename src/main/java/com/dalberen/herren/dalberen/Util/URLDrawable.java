package com.dalberen.herren.dalberen.Util;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder for an image inside HTML text. It draws the wrapped drawable once the download has
 * set it, and nothing before that.
 */
public class URLDrawable extends BitmapDrawable {
    public Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
