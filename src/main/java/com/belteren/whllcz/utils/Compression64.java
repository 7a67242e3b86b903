/*
 * Helpers for turning an image reference into upload text. getRealFilePath turns a file or content
 * URI into a path, getimage decodes that file scaled down, and getImageToBase64 turns the bitmap
 * into JPEG Base64 text.
 */
package com.belteren.whllcz.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理：取图片文件路径、按尺寸读取图片、转成 Base64 文本上传
 */
public class Compression64 {

	/** 读取图片时长边的上限 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 图片转成 Base64 文本(JPEG)
	 */
	public static String getImageToBase64(Bitmap bitmap) {
		// A null bitmap yields empty text rather than null.
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compresses as JPEG at quality 80; NO_WRAP keeps the Base64 on one line without line
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 按比例缩小读取图片文件，长边不超过 MAX_SIDE
	 */
	public static Bitmap getimage(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight, without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the long side fits. For 4000x3000, 4000 > 1280 and then 2000 >
		// 1280, so the sample becomes 4 and the image decodes at about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 通过uri获取文件的绝对路径
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A URI with no scheme or a file scheme already carries the path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String data = null;
		// Content URIs are resolved through the media DATA column. Other schemes, an empty cursor
		// or a missing column give null.
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
}
