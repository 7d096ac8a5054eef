/*
 * Image file helpers: decode a file scaled down by a power of two, compress that result to JPEG at
 * quality 40 and then to Base64, delete a path if it exists, and return a pictures subfolder on
 * external storage, creating it when absent.
 */
package com.belrivel.chatuidemo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具：缩小读取、转 Base64 上传、删除临时文件、相册目录
 */
public class PictureUtil {

	/** 按 480x800 缩小读取图片 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Doubles the sample size while halving once more would still leave the height at least
		// 800 or the width at least 480; a 3000x4000 photo stops at 4 and decodes to 750x1000.
		while (options.outHeight / (inSampleSize * 2) >= 800 || options.outWidth / (inSampleSize * 2) >= 480) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 缩小、压缩后转成 Base64 字符串 */
	public static String bitmapToString(String filePath) {
		Bitmap bm = getSmallBitmap(filePath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/** 删除临时文件 */
	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 保存压缩图片的相册目录 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "chatuidemo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
