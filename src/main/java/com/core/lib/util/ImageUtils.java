/*
 * Writes bitmaps to shared external storage, either as PNG from an ImageView or as JPEG from a
 * video frame. saveViewImage saves through saveBitmapPng and then broadcasts media-scan intents so
 * the gallery picks up the new file. saveVideoFrameAsJpeg gets its bitmap from getVideoFrame.
 */
package com.core.lib.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/** 保存方法 */
	public static void saveViewImage(Context context, ImageView view) {
		// 首先保存图片
		BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
		// The drawable must be a BitmapDrawable, or the cast above throws. A view with no drawable
		// takes the not-found branch.
		Bitmap bitmap = drawable != null ? drawable.getBitmap() : null;

		File file = null;
		if (bitmap != null) {
			try {
				// The file is named by the current time in milliseconds, so saves made in
				// different milliseconds do not collide.
				String fileName = System.currentTimeMillis() + ".png";
				file = saveBitmapPng(bitmap, fileName, "/Download/");
				ToastUtil.show("图片已保存到/Download/" + fileName);
			} catch (Exception e) {
				e.printStackTrace();
				file = null;
			}
		} else {
			ToastUtil.show("找不到图片信息");
		}

		if (file != null) {
			// 发送广播，通知刷新图库的显示
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// The first broadcast scans the new file; the second asks for a scan of the whole
			// storage root.
			intent.setData(Uri.fromFile(file));
			context.sendBroadcast(intent);

			context.getApplicationContext()
					.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}

	public static File saveBitmapPng(Bitmap bitmap, String bitName, String savePath) throws IOException {
		File file;
		String dirPath;
		String state = Environment.getExternalStorageState();
		if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			// savePath is concatenated as is, so it needs leading and trailing slashes, like
			// "/Download/".
			dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + savePath;
		} else {
			dirPath = "/mnt/sdcard" + savePath;
		}
		file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(dirPath, bitName);

		if (!file.exists()) {
			file.createNewFile();
		}

		// FileOutputStream truncates an existing file, so a file with the same name is
		// overwritten. PNG is lossless, so the quality value of 100 has no effect.
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}

		return file;

	}

	/**
	 * 保存视频中的一帧图片为JPEG
	 * 
	 * @param videoPath
	 *            视频的路径
	 * @param imagePath
	 *            保存图片的路径
	 * @return 保存图片的路径
	 * @throws IOException
	 */
	public static String saveVideoFrameAsJpeg(String videoPath, String imagePath) throws IOException {
		Bitmap bitmap = getVideoFrame(videoPath);
		if (bitmap == null) {
			// A video with no retrievable frame throws here instead of producing an empty file.
			throw new IOException("no frame in " + videoPath);
		}
		File file = new File(imagePath);
		if (!file.exists()) {
			// createNewFile does not create parent directories, so the parent of imagePath must
			// already exist.
			file.createNewFile();
		}

		FileOutputStream fileOutputStream = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}

		return imagePath;

	}

	public static Bitmap getVideoFrame(String uri) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(uri);
			// With no time given, the retriever returns a representative frame or null. The
			// finally block runs release whether or not setDataSource throws.
			return retriever.getFrameAtTime();
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
