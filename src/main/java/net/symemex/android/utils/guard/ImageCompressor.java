/*
 * Works as a builder: with, then load, then optionally setLevel, then compress, which returns a
 * cold Observable that does the work on subscription, on whatever scheduler the caller chooses.
 * Decoding first reads only the image bounds to choose a power-of-two sample size. It then decodes
 * the image and scales it exactly, so the longest side is at most 1920 / level.
 */
package net.symemex.android.utils.guard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * 图片压缩: scales an image file down and writes it as JPEG into the cache folder. The level
 * (1 light .. 3 strongest) sets the longest side (1920 / level px) and the JPEG quality.
 */
public class ImageCompressor {

	private final Context context;
	private File file;
	private int level = 1;

	private ImageCompressor(Context context) {
		// Keeps the application context, so holding the compressor never keeps an Activity alive.
		this.context = context.getApplicationContext();
	}

	public static ImageCompressor with(Context context) {
		return new ImageCompressor(NullChecks.requireNonNull(context, "context == null"));
	}

	public ImageCompressor load(File file) {
		this.file = file;
		return this;
	}

	public ImageCompressor setLevel(int level) {
		// Clamped to 1..3; e.g. 0 becomes 1 and 5 becomes 3.
		this.level = Math.max(1, Math.min(3, level));
		return this;
	}

	/** The same steps as setLevel, named for the picture quality the caller settles for. */
	public ImageCompressor setQuality(int quality) {
		return setLevel(quality);
	}

	/** Emits the compressed file once, or the error that stopped it. */
	public Observable<File> compress() {
		// Checked when compress is called, not at subscription, so load must come first.
		NullChecks.requireNonNull(file, "file == null");
		return Observable.fromCallable(new Callable<File>() {
			@Override
			public File call() throws Exception {
				// Levels 1, 2 and 3 give 1920, 960 and 640 px.
				int maxSide = 1920 / level;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				int sample = 1;
				// Doubles the sample while the halved image would still be at least maxSide; e.g.
				// a 4000 px side with maxSide 960 gives sample 4 (about 1000 px). Unreadable
				// bounds of 0 keep sample 1.
				while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
					sample *= 2;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = sample;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				if (bitmap == null) {
					throw new IllegalArgumentException("not an image: " + file);
				}
				// The exact scale finishes the job; e.g. 1000 px down to 960 uses scale 0.96,
				// while images already within maxSide stay as decoded.
				float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
				if (scale < 1f) {
					bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
							Math.round(bitmap.getHeight() * scale), true);
				}
				File dir = new File(context.getCacheDir(), "compress");
				dir.mkdirs();
				// The millisecond prefix keeps repeated compressions of one file from overwriting
				// each other; the source name keeps its own extension before ".jpg".
				File out = new File(dir, System.currentTimeMillis() + "_" + file.getName() + ".jpg");
				FileOutputStream fos = new FileOutputStream(out);
				try {
					// Quality falls as level rises: 80, 70 and 60.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90 - 10 * level, fos);
				} finally {
					fos.close();
				}
				return out;
			}
		});
	}
}
