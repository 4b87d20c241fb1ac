/*
 * Wraps BitmapFactory.decodeResource with default options; that call returns null when the
 * resource can't be decoded.
 */
package com.nordatra.rd2.ucontroller.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawable resources for textures.
 */
final class BitmapLoader {
	static Bitmap loadBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
