/*
 * Holds a player's facts page: the player, an optional draft pick, family relations and media
 * links, filled by setters and then enhanced. The family getter never returns null. The player and
 * draft getters store whatever ChildModels.handle returns back into the field.
 */
package com.solbetra.remote;

import com.solbetra.model.Draft;
import com.solbetra.model.FamilyRelation;
import com.solbetra.model.MediaLink;
import com.solbetra.model.Player;
import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.Enhancable;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

public class PlayerFactsResponse implements Enhancable, Serializable {


    public List<MediaLink> mediaLinks;
    private Player player;
    private Draft draft;
    private List<FamilyRelation> familyRelations;

    public void setPlayer(Player player) {
        this.player = player;
    }

    /**
     * A missing list reads as an empty immutable list; a list that was set is returned as it is.
     */
    public List<FamilyRelation> family() {
        return familyRelations == null ? ImmutableList.<FamilyRelation>of() : familyRelations;
    }

    public void setFamilyRelations(List<FamilyRelation> familyRelations) {
        this.familyRelations = familyRelations;
    }

    public Draft draft() {
        return draft = ChildModels.handle(draft, Draft.class);
    }

    public void setDraft(Draft draft) {
        this.draft = draft;
    }

    @Override
    public void enhance() {
        ChildModels.enhance(player, draft);
    }


    public Player player() {
        return player = ChildModels.handle(player, Player.class);
    }
}
