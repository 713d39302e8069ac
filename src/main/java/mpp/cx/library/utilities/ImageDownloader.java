package mpp.cx.library.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import mpp.cx.library.R;

/**
 * Loads pictures off the UI thread into ImageViews. While a picture loads, its view shows a
 * DownloadedDrawable naming the URL; the picture is shown only if the view still wants that URL
 * when it arrives, since list rows are recycled for other bikes in the meantime.
 */
public class ImageDownloader {

	private static ImageDownloader imageDownloader;

	/**
	 * @return the one shared downloader
	 */
	public static ImageDownloader getImageDownloader() {
		// Created on first use and then kept for the life of the process.
		if (imageDownloader == null)
			imageDownloader = new ImageDownloader();
		return imageDownloader;
	}

	/**
	 * Shows the loading placeholder in imageView and fetches url in the background. A failed
	 * fetch leaves the stub picture.
	 * 
	 * @param useCaches whether the connection may answer from the HTTP cache
	 */
	public void download(String url, ImageView imageView, boolean useCaches) {
		// Set first, so a task started earlier for this view sees a different URL and drops its
		// picture.
		imageView.setImageDrawable(new DownloadedDrawable(url));
		new BitmapDownloaderTask(imageView, url, useCaches).execute();
	}

	/**
	 * Fetches and decodes one picture; blocks, so it must run off the UI thread.
	 * 
	 * @return the picture, or null when the fetch or the decoding failed
	 */
	public static Bitmap downloadBitmap(String url, boolean useCaches) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setUseCaches(useCaches);
			// The whole picture is buffered in memory before it is decoded.
			InputStream inputStream = connection.getInputStream();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			Utils.CopyStream(inputStream, outputStream);
			inputStream.close();
			connection.disconnect();
			byte[] bytes = outputStream.toByteArray();
			// Returns null when the bytes are not a picture BitmapFactory can decode.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IOException e) {
			Logger.e("ImageDownloader", "could not download " + url, e);
			return null;
		}
	}

	/**
	 * A view wants url while it still shows the placeholder for it and, when the row tagged the
	 * view with a URL, that tag is url.
	 */
	private static boolean wantsUrl(ImageView imageView, String url) {
		Drawable drawable = imageView.getDrawable();
		Object tag = imageView.getTag();
		return drawable instanceof DownloadedDrawable
				&& url.equals(((DownloadedDrawable) drawable).getUrl())
				&& (tag == null || url.equals(tag));
	}

	private static class BitmapDownloaderTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Weak, so a pending download does not keep a view that has left the screen alive.
		 */
		private final WeakReference<ImageView> imageViewReference;
		private final String url;
		private final boolean useCaches;

		BitmapDownloaderTask(ImageView imageView, String url, boolean useCaches) {
			this.imageViewReference = new WeakReference<ImageView>(imageView);
			this.url = url;
			this.useCaches = useCaches;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return downloadBitmap(url, useCaches);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = imageViewReference.get();
			// A view that was recycled for another URL, or already got its picture, is left alone.
			if (imageView == null || !wantsUrl(imageView, url))
				return;
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(R.drawable.stub);
		}
	}

	/**
	 * Placeholder shown while a picture loads. It remembers the URL being loaded, which tells
	 * whether a finished download still belongs in the view.
	 */
	public static class DownloadedDrawable extends ColorDrawable {
		private final String url;

		public DownloadedDrawable(String url) {
			super(Color.LTGRAY);
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
