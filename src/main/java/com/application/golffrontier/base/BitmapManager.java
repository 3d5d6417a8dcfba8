/*
 * Downloads and decodes images on a pool of three threads and sets them on ImageViews from the
 * main thread, caching decoded bitmaps by URL. m_Views records the URL that each view last asked
 * for. When a slow download finishes for a view that has since asked for a different URL, the
 * result is cached but not shown on that view.
 */
package com.application.golffrontier.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails off the UI thread. A view shows the placeholder until its image arrives, and
 * decoded images are kept in memory by URL.
 */
public enum BitmapManager {
	INSTANCE;

	private final Map<String, Bitmap> m_Cache = new ConcurrentHashMap<String, Bitmap>();
	/**
	 * Weak keys mean this map never keeps a view alive after the UI drops it.
	 */
	private final Map<ImageView, String> m_Views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService m_Pool = Executors.newFixedThreadPool(3);
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private Bitmap m_Placeholder;

	public void setPlaceholder(Bitmap bitmap) {
		m_Placeholder = bitmap;
	}

	/**
	 * width and height of 0 keep the image's own size.
	 */
	public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
		m_Views.put(imageView, url);
		Bitmap bitmap = m_Cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// On a cache miss the view shows m_Placeholder until its download posts back; the
		// placeholder is null until setPlaceholder is called.
		imageView.setImageBitmap(m_Placeholder);
		m_Pool.submit(new Runnable() {
			public void run() {
				final Bitmap downloaded = downloadBitmap(url, width, height);
				// A failed download leaves the placeholder in place and caches nothing, so the
				// next request for the URL tries again.
				if (downloaded == null)
					return;
				m_Cache.put(url, downloaded);
				m_Handler.post(new Runnable() {
					public void run() {
						if (url.equals(m_Views.get(imageView)))
							imageView.setImageBitmap(downloaded);
					}
				});
			}
		});
	}

	/**
	 * Any exception, such as a malformed URL or a network error, yields null. The image is scaled
	 * only when both sizes are positive; otherwise it keeps its decoded size.
	 */
	private Bitmap downloadBitmap(String url, int width, int height) {
		try {
			InputStream is = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap != null && width > 0 && height > 0)
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
