/*
 * Shrinks an image file and returns it as JPEG bytes. decodeSampledBitmap reads the image size
 * first, then decodes at a sample size from calculateInSampleSize. getSmallBitmap then reads the
 * EXIF orientation and rotates the bitmap with rotateBitmap when it is not zero, because the
 * decoded bitmap does not apply that tag. Finally it compresses the result and recycles the
 * bitmap.
 */
package com.norlelor.video.app.recog.airecognize.imageutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils2 {
	private static final String TAG = "a";

	/**
	 * Returns the smaller of the two truncated size ratios, never below 1, so the decoded image is
	 * not shrunk past the requested box on its tighter side.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// 何时需要赛选
		if (height > reqHeight || width > reqWidth) {
			// 高度和宽度的最大和最小的比例
			int widthRate = (int) (width / ((float) reqWidth));
			int heightRate = (int) (height / ((float) reqHeight));
			// Example: a 4000x3000 image with a 1000x1000 target gives widthRate 4 and heightRate
			// 3, so the sample size is 3. A 1200x800 image gives 1 and 0, and the result is raised
			// to 1.
			inSampleSize = Math.min(heightRate, widthRate);
		}
		// 采样率至少为1
		return Math.max(1, inSampleSize);
	}
	
	/**
	 * @ 压缩图片
	 * @param filePath
	 *            文件路径
	 * @param width
	 *            目标宽度
	 * @param height
	 *            目标高度
	 * @return byte[] 压缩后图片
	 */
	public static byte[] getSmallBitmap(String filePath, int width, int height, int compressQuality) {
		LogUtils.i(TAG, "02-start getSmallBitmap : ", System.currentTimeMillis());
		// Returns null when the file cannot be decoded as an image; that null flows through to the
		// null return below.
		Bitmap bitmap = decodeSampledBitmap(filePath, width, height);
		LogUtils.i(TAG, "03-start rotateBitmapByDegree : ", System.currentTimeMillis());
		//拍照像素按比例后，非exif_rotation=0的图会出现旋转
		int exif_rotation = getExifRotation(filePath);
		// Only 90, 180 and 270 degrees come back nonzero, so unrotated images skip the extra
		// bitmap copy.
		if(exif_rotation !=0 ){
			bitmap =rotateBitmap(bitmap,exif_rotation); 
		}
		LogUtils.i(TAG, "04-start compress : ", System.currentTimeMillis());
		if (bitmap != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// 把压缩后的数据存放到baos中
			bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, os);
			LogUtils.i(TAG, "05-end compress : ", System.currentTimeMillis());
			byte[] byteArray = os.toByteArray();
			LogUtils.i(TAG, "06-start recycle : ", System.currentTimeMillis());
			// The bitmap is recycled only after its bytes have been copied out, and it must not be
			// used after this point.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			LogUtils.i(TAG, "07-end recycle : ", System.currentTimeMillis());
			return byteArray;
		} else {
			return null;
		}
	}
	/**
	 * @ 获取文件被旋转的角度
	 * @param filePath
	 *            文件路径
	 * @return
	 */
	public static int getExifRotation(String filePath) {
		// An empty path, a missing tag, mirrored orientations and read errors all give 0, meaning
		// no rotation.
		if (TextUtils.isEmpty(filePath))
			return 0;
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270: {
				degree = 270;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_180: {
				degree = 180;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_90: {
				degree = 90;
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * @ 根据filePath压缩图片
	 * @param filePath
	 *            文件路径
	 * @param reqWidth
	 *            目标宽度
	 * @param reqHeight
	 *            目标高度
	 * @return Bitmap 压缩后图片
	 */
	public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and allocates no pixels. For an
		// unreadable file these stay negative, so the sample size falls back to 1 and the second
		// decode returns null.
		options.inJustDecodeBounds = true;		
		BitmapFactory.decodeFile(filePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		Bitmap src = BitmapFactory.decodeFile(filePath, options);
		return src;
	}
	/**
	 * @ 旋转bitmap中图像
	 * @param bitmap
	 * @param rotateDegree
	 *            旋转角度
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateDegree);
		Bitmap resizedBitmap = null;
		try {
			// Passing true for the filter argument smooths the rotated pixels. An OutOfMemoryError
			// here is caught and logged, and the original bitmap is kept unrotated.
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError oom) {
			LogUtils.e(TAG, oom);
		}
		if (resizedBitmap == null) {
			resizedBitmap = bitmap;
		} else if (bitmap != resizedBitmap) {
			bitmap.recycle();
		}
		return resizedBitmap;
	}
}
