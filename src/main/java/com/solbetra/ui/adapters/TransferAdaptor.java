/*
 * Binds Transfer rows and, through the sectioned parent, renders TableSection items as headers.
 * Each transfer row shows the player's photo, flags and name, the from and to teams, and a badge
 * whose color, icon and text come from the transfer's probability and type.
 */
package com.solbetra.ui.adapters;

import android.content.Context;
import android.text.Html;

import com.solbetra.R;
import com.solbetra.model.Player;
import com.solbetra.model.Transfer;
import com.solbetra.ui.tools.SimpleEliteBinder;

public class TransferAdaptor extends SectionedModelBinderAdapter<Transfer> {

    public TransferAdaptor(Context context) {
        super(context, R.layout.list_item_transfer, Transfer.class, new SimpleEliteBinder<Transfer>(context) {
            @Override
            public void onApply(int position) {
                Player player = item.player();
                loadImageOrHide(R.id.image, player.fullImageUrl);
                loadImageOrHide(R.id.flag, player.country().fullFlagUrl64);
                loadImageOrHide(R.id.secondaryFlag, player.secondaryCountry().fullFlagUrl64);

                // The bold name is followed by the bracketed position, joined by plain
                // concatenation here, not by a null-skipping joiner.
                setText(R.id.title, Html.fromHtml("<b>" + player.fullName + "</b> " + player.playerPositionSymbolBracket));

                setText(R.id.fromTeamName, item.fromTeam().name);
                setText(R.id.toTeamName, item.toTeam().name);

                final boolean isExtension = "CONTRACT_EXTENSION".equals(item.transferType);
                // A contract extension has no meaningful source team, so the from name is hidden.
                // It is shown again on other rows, since recycled views need the visibility reset
                // each time.
                setVisibility(R.id.fromTeamName, !isExtension);

                // The badge is the rumored color unless the probability is exactly "CONFIRMED".
                int badgeColor = R.color.transferBadgeColor_rumored;
                if ("CONFIRMED".equals(item.transferProbability)) {
                    badgeColor = R.color.transferBadgeColor_confirmed;
                }

                // The order decides the icon: a RUMORED probability wins over any type, then LOAN,
                // CONTRACT_EXTENSION and RETURN are checked. Everything else keeps the confirmed
                // icon. For example, a rumored loan gets the rumored icon, and a confirmed loan
                // gets the loans icon.
                int icon = R.drawable.bic_filter_confirmed;
                if ("RUMORED".equals(item.transferProbability)) {
                    icon = R.drawable.bic_filter_rumored;
                } else if ("LOAN".equals(item.transferType)) {
                    icon = R.drawable.bic_filter_loans;
                } else if ("CONTRACT_EXTENSION".equals(item.transferType)) {
                    icon = R.drawable.bic_filter_extension_icon;
                } else if ("RETURN".equals(item.transferType)) {
                    icon = R.drawable.bic_filter_assignments;
                }
                image(R.id.transferArrow).setImageResource(icon);
                // The color resource id is resolved to an actual color before it is applied as the
                // background.
                view(R.id.transferBadgeBackground).setBackgroundColor(context.getResources().getColor(badgeColor));
                setText(R.id.transferBadgeText, item.transferProbabilityText);
            }
        });
    }
}
