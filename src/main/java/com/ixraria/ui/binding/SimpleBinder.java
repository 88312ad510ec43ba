/*
 * A base class for row binders. apply() stores the model and row view, calls the subclass's
 * onApply, then clears both along with the cached ViewHolder. The helpers look up child views
 * through that holder and set text, visibility or images loaded with Picasso, so they work only
 * while onApply runs. The Opt and OrHide variants return null or skip when the id is missing from
 * the layout, rather than failing.
 */
package com.ixraria.ui.binding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public abstract class SimpleBinder<T> implements ModelBinder<T> {
	protected T item;
	protected View root;
	protected final Picasso picasso;

	public SimpleBinder(Context context) {
		this.picasso = Picasso.with(context);
	}

	@Override
	public void apply(T model, View root, int position) {
		this.item = model;
		this.root = root;

		onApply(position);
		// The holder must be dropped because the next call may pass a different recycled row, and
		// a kept cache would return child views of the previous row.
		viewHolder = null;
		this.root = null;
		this.item = null;
	}

	public abstract void onApply(int position);

	private ViewHolder viewHolder;

	protected ViewHolder holder() {
		if (viewHolder == null) {
			viewHolder = new ViewHolder(root);
		}
		return viewHolder;
	}

	/**
	 * Unlike setTextOpt this has no null check, so the id must exist in the row layout.
	 */
	public TextView setText(int id, CharSequence text) {
		TextView textView = text(id);
		textView.setText(text);
		return textView;
	}

	public CheckBox checkbox(int id) {
		return (CheckBox)view(id);
	}

	public TextView setTextOpt(int id, CharSequence text) {
		TextView textView = text(id);
		if (textView == null) {
			return null;
		} else {
			textView.setText(text);
			return textView;
		}
	}

	public TextView setTextOpt(int id, CharSequence text, String defaultText) {
		TextView textView = text(id);
		if (textView == null) {
			return null;
		} else {
			// Null text shows defaultText instead.
			textView.setText(text == null ? defaultText : text);
			return textView;
		}
	}

	public TextView setTextOpt(int id, Integer num, String limitedText) {
		// A null number shows limitedText; otherwise 5 is shown as "5".
		return setTextOpt(id, num == null ? null : String.valueOf(num), limitedText);
	}

	protected View setVisibility(int id, boolean visible) {
		View view = view(id);
		// GONE also frees the view's space in the layout, while VISIBLE restores it.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return view;
	}

	protected View setVisibilityOpt(int id, boolean visible) {
		View view = view(id);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return view;
	}

	public View view(int id) {
		return holder().view(id);
	}

	public TextView text(int id) {
		return holder().text(id);
	}

	public ViewGroup group(int id) {
		return holder().group(id);
	}

	public ImageView image(int id) {
		return holder().image(id);
	}

	public ImageView loadImage(int id, String url) {
		ImageView image = image(id);
		picasso
			.load(url)
			.into(image);
		return image;
	}

	public ImageView loadImage(int id, String url, int defaultImage) {
		ImageView image = image(id);
		// A missing URL shows the default image at once.
		if (url == null) {
			image.setImageResource(defaultImage);
		}
		picasso
			.load(url)
			.error(defaultImage)
			.placeholder(defaultImage)
			.into(image);
		// Made visible on each call, so the image shows even if an earlier bind of this recycled
		// row hid it.
		image.setVisibility(View.VISIBLE);
		return image;
	}

	public ImageView loadImageOrHide(int id, String url) {
		ImageView image = image(id);
		if (image == null) {
			return null;
		} else if (url == null) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			picasso
				.load(url)
				.into(image);
		}
		return image;
	}

	/**
	 * Hides the image for a null URL; otherwise loads it shrunk to fit inside width by height dp.
	 */
	protected void loadImageOrHideScaled(int vResId, String url, final int width, final int height) {
		ImageView image = image(vResId);
		if (image != null) {
			if (url == null) {
				setVisibility(vResId, false);
			} else {
				setVisibility(vResId, true);

				final Resources res = root.getResources();
				final float dp = res.getDisplayMetrics().density;
				Transformation transformation = new Transformation() {

					@Override
					public Bitmap transform(Bitmap source) {
						// fit into width x height dp, never scaling up beyond the display density
						float scaleX = width * dp / source.getWidth();
						float scaleY = height * dp / source.getHeight();
						// For example, 100 by 50 dp at density 2 with a 400x400 source gives
						// scales 0.5 and 0.25, so 0.25 and a 100x100 result; a 20x20 source gives
						// 5, capped at 2, so 40x40.
						float scale = Math.min(scaleX, scaleY);
						scale = Math.min(dp, scale);
						int targetWidth = (int) (source.getWidth() * scale);
						int targetHeight = (int) (source.getHeight() * scale);
						Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
						// Picasso expects the source to be recycled when a new bitmap is returned
						// and left alone when the same bitmap comes back.
						if (result != source) {
							source.recycle();
						}
						return result;
					}

					@Override
					public String key() {
						// The key includes the size so that Picasso caches each size separately.
						return "transformation" + width + " " + height;
					}
				};

				picasso
					.load(url)
					.transform(transformation)
					.into(image);
			}
		}
	}
}
