/*
 * Maps a link type's name to a display title in enhance: known names get fixed titles, and any
 * other name falls back to itself with its first letter capitalised.
 */
package com.solbetra.model;

import com.solbetra.model.base.IdEntity;

import roboguice.util.temp.Strings;

public class MediaLinkType extends IdEntity {

    public String name;

    public String title;

    public String hrefPrefix;

    @Override
    public void enhance() {
        if ("youtubeVideo".equals(name)) title = "Youtube Video";
        else if ("youtubeUser".equals(name)) title = "Youtube User";
        else if ("youtubeChannel".equals(name)) title = "Youtube Channel";
        else if ("bambuserChannel".equals(name)) title = "Bambuser Channel";
        else if ("officialWebsite".equals(name)) title = "Official Website";
        else if ("supporterNewsWebsite".equals(name)) title = "Supporter Website";
        else if ("newsWebsite".equals(name)) title = "News Website";
        else if ("officialStats".equals(name)) title = "Official Stats";
        else {
            // Fallback, e.g. "blog" becomes "Blog"; a null name reaches capitalize as null.
            title = Strings.capitalize(name);
        }
    }
}
