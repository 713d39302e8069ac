package mpp.cx.library.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import mpp.cx.library.R;
import mpp.cx.library.imagezoomlibrary.CustomViewPager;
import mpp.cx.library.imagezoomlibrary.ImageViewTouch;
import mpp.cx.library.utilities.ImageDownloader;

/**
 * One page of the gallery: a zoomable picture (layout imageviewer) with a progress bar shown
 * until the picture has loaded. The picture's view is tied to the gallery's pager, so a zoomed
 * picture pans instead of changing the page.
 */
public class ImageFragment extends Fragment {

	public ImageViewTouch mImageView1;
	private ProgressBar progressBar;
	private CustomViewPager viewpager;

	/**
	 * The counter view, the page count and the page index are accepted as the gallery passes
	 * them; the gallery itself keeps the "n of N" counter up to date.
	 */
	public static ImageFragment newInstance(String imgUrl, CustomViewPager pager,
			TextView counterView, String total, String index) {
		ImageFragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		args.putString("imgUrl", imgUrl);
		fragment.setArguments(args);
		fragment.viewpager = pager;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here: the pager adds the returned view to container itself.
		View view = inflater.inflate(R.layout.imageviewer, container, false);
		mImageView1 = (ImageViewTouch) view.findViewById(R.id.imageViewTouch1);
		// The pager must be set through newInstance before the view is created, since the
		// picture's view takes it here.
		mImageView1.setViewpager(viewpager);
		progressBar = (ProgressBar) view.findViewById(R.id.image_prgressbar);

		// The URL comes from the arguments Bundle, which the fragment keeps, unlike the fields set
		// in newInstance.
		final String imgUrl = getArguments().getString("imgUrl");
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// useCaches false: every page fetches the picture from the network, not from the
				// HTTP cache.
				return ImageDownloader.downloadBitmap(imgUrl, false);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed download leaves the page empty once the progress bar is gone.
				progressBar.setVisibility(View.GONE);
				if (bitmap != null)
					mImageView1.setImageBitmap(bitmap);
			}
		}.execute();
		return view;
	}
}
