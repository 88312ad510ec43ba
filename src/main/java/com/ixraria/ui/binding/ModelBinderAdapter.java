/*
 * An adapter whose getView inflates the row layout only when no recycled view is passed in, then
 * lets a ModelBinder fill that row. Items are held as Object and cast to T without a check, so an
 * item of the wrong type fails in the binder, not here. The stored Class is only returned by
 * getType.
 */
package com.ixraria.ui.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ModelBinderAdapter<T> extends BaseArrayAdapter<Object> {
	private final Class<T> type;
	private final int resource;
	private final ModelBinder<T> binder;
	protected final LayoutInflater inflater;
	protected Context context;

	public ModelBinderAdapter(Context context, int resource, Class<T> type, ModelBinder<T> binder) {
		super(context, resource);

		this.context = context;
		this.type = type;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		this.binder = binder;
	}

	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		T model = (T) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}

		// Recycled views keep earlier contents, so the binder must set every field it uses.
		binder.apply(model, convertView, position);
		return convertView;
	}

	public int getResource() {
		return resource;
	}

	public ModelBinder<T> getBinder() {
		return binder;
	}

	public Class<T> getType() {
		return type;
	}
}
