/*
 * Binds Staff rows into the standard list item. The title joins the bold full name, "(Staff)" and
 * the birth year. The subtitle joins role, team and season from the latest staff stats. There is
 * no menu and no bookmark control.
 */
package com.solbetra.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.solbetra.R;
import com.solbetra.model.Staff;
import com.solbetra.ui.tools.SimpleEliteBinder;
import com.google.common.base.Joiner;
import com.ixraria.ui.binding.ModelBinderAdapter;

public class StaffAdapter extends ModelBinderAdapter<Staff> {
	/**
	 * skipNulls omits null parts, so for example a missing birth year leaves "<b>Name</b>
	 * (Staff)".
	 */
	static private Joiner joiner = Joiner.on(" ").skipNulls();

	public StaffAdapter(Context context) {
		super(context, R.layout.list_item_standard, Staff.class, new SimpleEliteBinder<Staff>(context) {
			@Override
			public void onApply(int position) {
				loadPersonWithFlags(item);
				setText(R.id.title, Html.fromHtml(joiner.join("<b>" + item.fullName + "</b>", "(Staff)", item.yearOfBirth)));
				setText(R.id.subText, Html.fromHtml(joiner.join(item.latestStaffStats().staffRole, item.latestStaffStats().team().name, item.latestStaffStats().season().shortSlashName)));

				// The menu button is hidden because staff rows offer no row actions.
				view(R.id.menuButton).setVisibility(View.GONE);
			}
		});
	}
}
