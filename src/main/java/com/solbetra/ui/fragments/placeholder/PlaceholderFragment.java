/*
 * Inflates a one-text layout and labels it with the runtime class's simple name, a per-instance
 * random number and, when arguments are set, their "def" and "params" values. Errors while reading
 * arguments are printed and the label keeps its first part.
 */
package com.solbetra.ui.fragments.placeholder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetra.R;
import com.solbetra.ui.base.BaseFragment;

import java.io.Serializable;

public class PlaceholderFragment extends BaseFragment {

    /**
     * Built once per instance, e.g. "42817.33…", so the label stays the same each time the view is
     * rebuilt for this fragment.
     */
    String random = "" + Math.random() * 100000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_placeholder, container, false);

        TextView text = (TextView) root.findViewById(R.id.text);
        text.setText(getPlaceHolderText());


        return root;
    }

    protected String getPlaceHolderText() {
        String result = "Placeholder: " + getOurClass().getSimpleName() + " - " + random;

        try {
            Bundle args = getArguments();
            if (args != null) {
                Serializable p = args.getSerializable("params");
                Serializable d = args.getSerializable("def");
                // If "params" is absent, p is null and toString() throws before the += applies, so
                // the catch leaves result as "Placeholder: Name - number".
                result += " - " + d + " - " + p.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


}
