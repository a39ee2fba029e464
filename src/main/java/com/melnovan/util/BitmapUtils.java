package com.melnovan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes image files once and keeps them until clearCache.
 */
public class BitmapUtils {
	/**
	 * Entries leave only through clearCache, so every decoded bitmap is held until then.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/** Null when there is no such file or it can't be decoded. */
	public static synchronized Bitmap loadBitmap(String path) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null && new File(path).isFile()) {
			bitmap = BitmapFactory.decodeFile(path);
			// A missing file or a failed decode is not cached, so the next call tries again.
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	public static synchronized void clearCache() {
		cache.clear();
	}
}
