/*
 * Shows an ad banner inside a given view by placing one of five pooled WebViews, each loading a
 * local asset page, into the banner container. The pool is reused round robin by a call counter,
 * so a WebView can be taken from an earlier banner and moved. Any exception is logged to
 * Crashlytics instead of thrown.
 */
package com.solbetra.ui.base;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.solbetra.R;

public class BannerHelper {

	private static int bannerCount = 0;
	private static WebView[] adViewArray = new WebView[5];

	public static void showBanner(View view, Context activity) {
		try {
			bannerCount++;
			// Attaches the running call count to later crash reports.
			Crashlytics.setInt("banner_count", bannerCount);
			final ViewGroup banner = (ViewGroup) view.findViewById(R.id.banner1);
			final View progress = view.findViewById(R.id.banner1Progress);
			final View fallback = view.findViewById(R.id.bannerFallback);

			if (banner != null) {
				progress.setVisibility(View.VISIBLE);
				fallback.setVisibility(View.GONE);

				banner.removeAllViews();
				// The counter is bumped before it is used, so calls one to six pick slots 1, 2, 3,
				// 4, 0 and 1, and the sixth call reuses the first call's WebView.
				WebView adView = adViewArray[bannerCount % adViewArray.length];

				if (adView == null) {
					adView = new WebView(activity.getApplicationContext());
					adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

					WebSettings webSetting = adView.getSettings();

					webSetting.setJavaScriptEnabled(true);
					webSetting.setAllowFileAccess(false);
					webSetting.setAllowContentAccess(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						webSetting.setAllowUniversalAccessFromFileURLs(false);
					}
					adViewArray[bannerCount % adViewArray.length] = adView;
				}

				// A reused WebView may still sit in an older banner, and addView throws for a
				// child that already has a parent, so the old container is emptied first.
				ViewGroup parent = (ViewGroup) adView.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}
				adView.loadUrl("file:///android_asset/ad.html?" + activity.getResources().getInteger(R.integer.addCU));
				banner.addView(adView);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
}
