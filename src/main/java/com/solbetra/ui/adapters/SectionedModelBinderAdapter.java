/*
 * Extends the model-binder adapter so its item list can hold TableSection headers between models.
 * Each header becomes a light or dark title row that cannot be clicked; every other item goes
 * through the normal binder.
 */
package com.solbetra.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetra.R;
import com.solbetra.model.Transfer;
import com.solbetra.ui.fragments.general.table.TableSection;
import com.ixraria.ui.binding.ModelBinder;
import com.ixraria.ui.binding.ModelBinderAdapter;

public class SectionedModelBinderAdapter<T> extends ModelBinderAdapter<Transfer> {
	public SectionedModelBinderAdapter(Context context, int resource, Class<Transfer> modelClass, ModelBinder<Transfer> binder) {
		super(context, resource, modelClass, binder);
	}

	@Override
	public boolean isEnabled(int position) {
		// Only view type 0, a model row, is clickable. Header rows report as disabled.
		return getItemViewType(position) == 0;
	}

	@Override
	public int getViewTypeCount() {
		// Three types: 0 for models, 1 for light headers and 2 for dark headers. The count must
		// match what getItemViewType can return, or view recycling may mix them up.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;

		Object item = getItem(position);
		if (item instanceof TableSection) {
			boolean light = ((TableSection) item).light;
			// Example: a TableSection with light true gives type 1, so it is recycled apart from
			// dark headers.
			viewType = light ? 1 : 2;
		} else {
			viewType = 0;
		}

		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Header rows inflate a new view every time and never use convertView. Only the title text
		// is filled in.
		if (getItemViewType(position) == 1 || getItemViewType(position) == 2) {
			TableSection tableSection = (TableSection) getItem(position);
			if (tableSection.light) {
				view = inflater.inflate(R.layout.part_information_header_light, parent, false);
			} else {
				view = inflater.inflate(R.layout.part_information_header, parent, false);
			}
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(tableSection.title);
		} else {
			// Model rows keep the parent's recycling and binding.
			view = super.getView(position, convertView, parent);
		}

		return view;
	}
}
