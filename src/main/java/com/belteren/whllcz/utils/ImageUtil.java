/*
 * Converts between Bitmap and Base64 text. A bitmap is JPEG-encoded at full quality and then
 * Base64-encoded; decoding reverses both steps and yields null when the text is not Base64.
 */
package com.belteren.whllcz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与 Base64 文本互转
 */
public class ImageUtil {

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Base64 文本转为图片；不是图片时为 null
	 */
	public static Bitmap stringtoBitmap(String string) {
		try {
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			// decodeByteArray also returns null when the bytes are valid Base64 but not an image.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
