/*
 * Builds a row of icon-and-text filter buttons as a header, attached either inside a ViewGroup or
 * as a ListView header view. group() hands out Group objects. Each Group adds buttons to the one
 * shared buttonContainer, keeps a single toggled selection among its own buttons, and tells its
 * OnChangeListener on each click.
 */
package com.solbetra.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solbetra.R;
import com.ixraria.ui.binding.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterHeadHelper {
    private final LayoutInflater inflater;
    public View root;
    private final LinearLayout buttonContainer;
    List<Group> groups = new ArrayList<Group>();

    public FilterHeadHelper(LayoutInflater inflater, ViewGroup scrollView) {
        root = inflater.inflate(R.layout.fragment_filter_head, scrollView, false);
        scrollView.addView(root);
        this.inflater = inflater;
        buttonContainer = (LinearLayout)root.findViewById(R.id.buttonContainer);
        // Starts at 0 and grows by 1 for each button added by any group, so it always equals the
        // number of buttons in the container.
        buttonContainer.setWeightSum(0);
    }

    public FilterHeadHelper(LayoutInflater inflater, ListView listView) {
        root = inflater.inflate(R.layout.fragment_filter_head, listView, false);
        listView.addHeaderView(root);
        this.inflater = inflater;
        buttonContainer = (LinearLayout)root.findViewById(R.id.buttonContainer);
        buttonContainer.setWeightSum(0);
    }

    public class Group {
        private final List<View> buttons = new ArrayList<View>();
        private OnChangeListener onChangeListener;
        /**
         * -1 means no button in this group is selected.
         */
        int currentSelection = -1;

        public Group add(int icon, String text) {
            View button = inflater.inflate(R.layout.fragment_filter_head_button, buttonContainer, false);
            ViewHolder holder = new ViewHolder(button);
            holder.image(R.id.icon).setImageResource(icon);
            holder.text(R.id.text).setText(text);

            // Read before the button is appended, so index equals the button's position in this
            // group's list: 0 for the first, 1 for the second.
            final int index = buttons.size();

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    // setOnChangeListener must be called before any button can be clicked, because
                    // the click handler calls the listener directly.
                    onChangeListener.selectionChanged(currentSelection);
                }
            });

            buttons.add(button);

            buttonContainer.addView(button);
            buttonContainer.setWeightSum(buttonContainer.getWeightSum() + 1);

            return this;
        }

        public void setOnChangeListener(OnChangeListener onChangeListener) {
            this.onChangeListener = onChangeListener;
        }

        public Group select(int index) {
            // Clicking the selected button again clears the selection to -1. Any other index
            // becomes the new selection, and the loop then marks only that button as selected.
            if (currentSelection == index) {
                currentSelection = -1;
            } else {
                currentSelection = index;
            }

            for (int i = 0; i < buttons.size(); i++) {
                View view = buttons.get(i);
                view.setSelected(currentSelection == i);
            }
            return this;
        }
    }

    public interface OnChangeListener {
        void selectionChanged(int newSelection);
    }

    public int height() {
        // Returns 0 until the header has been laid out.
        return root.getHeight();
    }

    public Group group() {
        return new Group();
    }
}
