/*
 * Link whose fullHref is href with its MediaLinkType's hrefPrefix in front, when one is set.
 * title() reads the type's title, which MediaLinkType.enhance fills in; mediaLinkType must be
 * non-null whenever enhance or title runs.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.IdEntity;

public class MediaLink extends IdEntity {

    public String href;

    public String fullHref;

    public MediaLinkType mediaLinkType;

    @Override
    public void enhance() {
        ChildModels.enhance(mediaLinkType);

        if (mediaLinkType.hrefPrefix != null)
            fullHref = mediaLinkType.hrefPrefix + href;
        else
            fullHref = href;
    }

    public String title() {
        return mediaLinkType.title;
    }
}
