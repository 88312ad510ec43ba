/*
 * Builds a player's facts page from four API calls made one after another: the player, the
 * entry-draft rows for that player, family relations and media links. Each call goes through
 * modelFromNetwork, so if any one fails or finds neither network nor cache, the whole request
 * throws. The parts are then enhanced and copied into one PlayerFactsResponse.
 */
package com.solbetra.remote;

import com.solbetra.remote.base.EliteRequest;
import com.solbetra.remote.request.FamilyRelationsResponse;
import com.solbetra.remote.request.MediaLinksResponse;
import com.solbetra.remote.response.DraftResponse;
import com.solbetra.remote.response.PlayerResponse;

public class PlayerFactsRequest extends EliteRequest<PlayerFactsResponse> {

    private String id;

    public PlayerFactsRequest(String id) {
        super(PlayerFactsResponse.class);
        this.id = id;
    }

    @Override
    public PlayerFactsResponse loadDataFromNetwork() throws Exception {

        final PlayerResponse playerResponse =
                modelFromNetwork("/players/" + id, PlayerResponse.class);

        // The filter is percent-encoded, so "%3D" and "%26" reach the server as "=" and "&" inside
        // the single filter value. The rows are sorted newest year first.
        final DraftResponse draftResponse =
                modelFromNetwork("/drafts?fields=year,round,overall,team.id,team.name"
                        + "&filter=(draftType.name%3Dnhl+entry+draft%26player.id%3D" + id + ")"
                        + "&sort=year:desc", DraftResponse.class);

        final FamilyRelationsResponse familyRelationsResponse =
                modelFromNetwork("/players/" + id
                        + "/familyrelations?sort=familyRelationType"
                        + ",associatedPerson.firstName"
                        + ",associatedPerson.lastName", FamilyRelationsResponse.class);

        final MediaLinksResponse mediaLinksResponse =
                modelFromNetwork("/players/" + id + "/medialinks", MediaLinksResponse.class);


        mediaLinksResponse.enhance();
        familyRelationsResponse.enhance();

        final PlayerFactsResponse rsp = new PlayerFactsResponse();
        rsp.setPlayer(playerResponse.data);

        // enhance must run before isEmpty because it replaces null data with an empty list. Only
        // the first, newest draft row is kept.
        draftResponse.enhance();
        if (!draftResponse.data.isEmpty()) {
            rsp.setDraft(draftResponse.data.get(0));
        }
        rsp.setFamilyRelations(familyRelationsResponse.data);
        rsp.enhance();
        rsp.mediaLinks = mediaLinksResponse.data;
        return rsp;
    }

}
