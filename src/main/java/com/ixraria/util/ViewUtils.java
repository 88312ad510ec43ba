/*
 * Shows or hides views depending on whether their text is null or blank.
 */
package com.ixraria.util;

import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    public static boolean goneIfEmpty(
            final View view,
            final String description
    ) {
        final boolean empty = StringUtils.isEmpty(description);
        view.setVisibility(empty ? View.GONE : View.VISIBLE);
        return empty;
    }

    /**
     * The text is set even when blank, then the view is hidden.
     */
    public static void textOrGone(final TextView textView, final String text) {
        textView.setText(text);
        goneIfEmpty(textView, text);
    }

}
