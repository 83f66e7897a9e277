/*
 * Contract for drawables that can expose their backing Android Bitmap.
 */
package com.bririnex.imagezoom.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

	Bitmap getBitmap();
}
