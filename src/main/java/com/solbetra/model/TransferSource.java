/*
 * Source citation for a transfer; enhance derives a short title and flags whether the source looks
 * like a web address.
 */
package com.solbetra.model;

import com.solbetra.model.base.Enhancable;

import java.io.Serializable;

public class TransferSource implements Enhancable, Serializable {

    public String source;
    public String titleText;
    public boolean isUrl = false;

    @Override
    public void enhance() {
        String text = source.replace("http://", "").replace("https://", "");
        int index = text.indexOf("/");
        // Keeps the text only up to the first slash, and only when that slash is past index 1, so
        // "host/path" becomes "host".
        if (index > 1) {
            text = text.substring(0, index);
        }
        titleText = text;
        isUrl = source.contains("http://") || source.contains("https://") || source.contains("www");
    }
}
