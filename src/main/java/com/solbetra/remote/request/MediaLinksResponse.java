/*
 * List payload of media links that drops entries sharing the same fullHref during enhance.
 */
package com.solbetra.remote.request;

import com.solbetra.model.MediaLink;
import com.solbetra.remote.base.ListResponse;

import java.util.LinkedHashMap;
import java.util.List;

public class MediaLinksResponse extends ListResponse<MediaLink> {


    @Override
    public void enhance() {
        super.enhance();
        // LinkedHashMap keeps the first-seen order but the object from the last duplicate: [a(X),
        // b(Y), c(X)] becomes [c, b]. The list is rewritten in place.
        LinkedHashMap<String, MediaLink> map = new LinkedHashMap<String, MediaLink>();

        final List<MediaLink> mediaLinks = data;

        for (MediaLink mediaLink : mediaLinks) {
            map.put(mediaLink.fullHref, mediaLink);
        }

        mediaLinks.clear();

        mediaLinks.addAll(map.values());

    }

}
