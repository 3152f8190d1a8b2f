/*
 * Loads bitmaps from the app's assets by path. A live cached bitmap is returned at once; otherwise
 * the request is queued for a single background worker, which decodes it and posts the result to
 * the callback on the handler's thread. The request list and the thread field are guarded by the
 * loader's monitor, which both load and the worker's dequeue step take. Decoded bitmaps sit in a
 * soft-reference cache, so an entry may vanish and be decoded again.
 */
package com.mivorio.dev623845.app843919;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapLoader {
	protected interface Cache {
		Bitmap get(String key);
		void put(String key, Bitmap bitmap);
		boolean contains(String key);
	}
	
	protected static final class MemoryCache implements Cache{
		private final HashMap<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();
		
		/**
		 * Callers check contains first, because a missing key makes map.get return null; a present
		 * key can still yield null once its soft reference is cleared.
		 */
		@Override
		public final synchronized Bitmap get(String key) {
			return map.get(key).get();
		}
		@Override
		public final synchronized void put(String key, Bitmap bitmap) {
			map.put(key, new SoftReference<Bitmap>(bitmap));
		}
		@Override
		public final synchronized boolean contains(String key) {
			return map.containsKey(key);
		}
	}
	/**
	 * Created on the thread that builds the loader, so every callback runs on that thread's
	 * looper.
	 */
	private final Handler handler = new Handler();
	final Cache cache;
	private final ArrayList<LoadRequest> requests;
	private final LoadTask task = new LoadTask();
	private WeakReference<Context> contextRef = null;
	private Thread thread = new Thread(task);

	public static BitmapLoader getInstance(Context context) {
		return new BitmapLoader(new MemoryCache(),  context);
	}
	
	private BitmapLoader (Cache cache, Context context) {
		this.cache = cache;
		this.requests = new ArrayList<LoadRequest>();
        this.contextRef = new WeakReference<Context>(context);
	}

	
	/**
	 * Returns a drawable at once on a live cache hit; otherwise it queues the request and returns
	 * null, and the callback gets the drawable later if decoding succeeds.
	 */
	public final synchronized BitmapDrawable load(String key, Callback callback) {
		
		if (cache.contains(key)) {
			Bitmap bitmap = cache.get(key);
			// Cached bitmaps are returned synchronously.
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		} 
		
		LoadRequest request = new LoadRequest(key, callback);
		requests.add(request);
		// A Thread starts only once, so a finished worker is replaced; a running one keeps taking
		// requests until the list empties, and one that found it empty has left a new thread here.
		if (thread.getState() == Thread.State.NEW) {
			// Ok.
		} else if (thread.getState() == Thread.State.TERMINATED) {
			thread = new Thread(task);
		} else {
			// We're running.
			return null;
		}
		thread.start();
		
		return null;
	}

	final class LoadRequest {
		final String key;
		final Callback callback;
		public LoadRequest(String key, Callback callback) {
			this.key = key;
			this.callback = callback;
		}
	}
	
	public interface Callback {
		void onLoaded(BitmapDrawable bitmap);
	}

	final class LoadTask implements Runnable {
		@Override
		public final void run() {
			// Holding the task's own monitor stops a replacement thread, started while the old one
			// is still leaving, from running the loop at the same time.
			synchronized (this) {
				while (true) {
					final LoadRequest request;
					synchronized (BitmapLoader.this) {
						if (requests.size() == 0) {
							thread = new Thread(task);
							return;
						}
						// Requests are served first in, first out.
						request = requests.remove(0);
					}
					if (request == null) {
						return;
					}
					if (cache.contains(request.key)) {
						if (cache.get(request.key) != null) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									if (request.callback != null) {
										// The cache is read again on the handler's thread; if the
										// bitmap was cleared in between, the callback is skipped.
										Bitmap bitmap = cache.get(request.key);
										if (bitmap != null) {
											request.callback.onLoaded(new BitmapDrawable(bitmap));
										}
									}
								}
							});
							continue;
						}
					}
					
					// Decode the asset on this background thread.
					Context context = null;
					if (contextRef != null) {
						context = contextRef.get();
					}
					// If the context has been collected, the request is dropped without any
					// callback.
					if (context != null) {
						try {
							// The key is used as an asset path; a failed open is swallowed below,
							// and both that and a null decode leave the callback unfired.
							InputStream stream = context.getResources().getAssets().open(request.key);
							try {
								// Fall back to a fixed maximum size when none is configured.
								int maxSize;
								if (!BitmapDecoder.isSizeConfigured() && (maxSize = ImageSizeHelper.getMaxSize()) > 0) {
									BitmapDecoder.maxHeight = maxSize;
									BitmapDecoder.maxWidth = maxSize;
								}
								final Bitmap decoded = BitmapDecoder.decode(stream, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
								if (decoded != null) {
									cache.put(request.key, decoded);
									final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), decoded);
									handler.post(new Runnable() {
										@Override
										public final void run() {
											if (request.callback != null) {
												request.callback.onLoaded(drawable);
											}
										}
									});
								}
							} finally {
								stream.close();
							}
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
}
