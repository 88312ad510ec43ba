/*
 * Adapts a mixed list of Searchable items, each drawn with the layout and binder registered for
 * its exact runtime class. Each registration gets a view-type number, so ListView recycles rows
 * only between items of the same class. The constructor registers five classes: four reuse the
 * binders of their own adapters, and SearchRecent gets a simple binder that writes its query into
 * the row.
 */
package com.solbetra.ui.fragments.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solbetra.R;
import com.solbetra.model.League;
import com.solbetra.model.Player;
import com.solbetra.model.Staff;
import com.solbetra.model.Team;
import com.solbetra.model.base.Searchable;
import com.solbetra.ui.adapters.LeagueAdapter;
import com.solbetra.ui.adapters.PlayerAdapter;
import com.solbetra.ui.adapters.StaffAdapter;
import com.solbetra.ui.adapters.TeamAdapter;
import com.ixraria.ui.binding.ModelBinder;
import com.ixraria.ui.binding.ModelBinderAdapter;
import com.ixraria.ui.binding.SimpleBinder;

import java.util.HashMap;
import java.util.Map;

public class SearchAdapter extends ArrayAdapter<Searchable> {

    Map<Class<?>, Entry<?>> binderMap = new HashMap<>();
    private final LayoutInflater inflater;

    public SearchAdapter(Context context) {
        // The layout passed here is not used for rows, because getView inflates the resource of
        // each item's entry.
        super(context, android.R.layout.simple_list_item_1);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        addSubBinder(Team.class, new TeamAdapter(context, true));
        addSubBinder(League.class, new LeagueAdapter(context, true));
        addSubBinder(Player.class, new PlayerAdapter(context, true));
        addSubBinder(Staff.class, new StaffAdapter(context));

        addSubBinder(SearchRecent.class, R.layout.list_item_recent_search,
                new SimpleBinder<SearchRecent>(context) {
                    @Override
                    public void onApply(int position) {
                        setText(R.id.query, item.query);
                    }
                }
        );
    }


    public <T> void addSubBinder(Class<T> cl, ModelBinderAdapter<T> m) {
        addSubBinder(cl, m.getResource(), m.getBinder());
    }

    public <T> void addSubBinder(Class<T> cl, int res, ModelBinder<T> m) {
        Entry<T> e = new Entry<>();
        e.binder = m;
        e.resource = res;
        // Read before the put, so types run 0, 1, 2… in registration order; with the five classes
        // registered here they are 0–4, matching getViewTypeCount.
        e.type = binderMap.size();
        binderMap.put(cl, e);
    }

    @Override
    public int getViewTypeCount() {
        return binderMap.size();
    }

    @Override
    public int getItemViewType(int position) {
        Searchable item = getItem(position);
        // Lookup uses the exact runtime class, so only items whose class was registered directly
        // find an entry; subclasses do not.
        Entry<?> entry = binderMap.get(item.getClass());
        return entry.type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Searchable item = getItem(position);
        Entry<Object> entry = (SearchAdapter.Entry<Object>) binderMap.get(item.getClass());

        // A recycled convertView always comes from the same view type, so its layout already
        // matches this entry's resource and only needs rebinding.
        if (convertView == null) {
            convertView = inflater.inflate(entry.resource, parent, false);
        }

        // The row's tag holds the bound item, replacing whatever item the recycled view showed
        // before.
        convertView.setTag(item);
        entry.binder.apply(item, convertView, 0);

        return convertView;
    }


    private class Entry<T> {
        ModelBinder<T> binder;
        int resource;
        int type;
    }

}
