/*
 * A TextView that draws its text with a typeface loaded from an asset font. The typeface is
 * created on first use and kept in a static field that every instance and getFont share.
 */
package com.solbetra.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconVaultTextView extends TextView {
	private static Typeface mFont = null;
	
	public static Typeface getFont(Context context) {
		if (mFont == null) {
			mFont = Typeface.createFromAsset(context.getAssets(), "fonts/iconvault.ttf");  
    	}
    	return mFont;
	}

	public IconVaultTextView(Context context) {
		super(context);
		init(context);
	}

	public IconVaultTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IconVaultTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Skipped in the layout editor preview, so the asset font is not loaded there.
		if (!isInEditMode()) {
			setTypeface(getFont(context));
		}
	}
}
