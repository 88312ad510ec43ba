/*
 * One stats row for a player, possibly with a postseason row nested inside. enhance derives
 * display text for the game type, the postseason name and each count and rate. Rates are formatted
 * with English symbols so the decimal point does not depend on the device locale. The getDataExtra
 * methods build HTML-styled labels with role and contract badges once and cache them in transient
 * fields.
 */
package com.solbetra.model;

import android.text.Html;

import com.solbetra.model.base.BaseStats;
import com.solbetra.model.base.ChildModels;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import roboguice.util.temp.Strings;

public class PlayerStats extends BaseStats {

    /**
     * e.g. 0.915 formats as ".915", with no leading zero.
     */
    private static DecimalFormat svpFormat = new DecimalFormat(".000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    /**
     * e.g. 2.5 formats as "2.50".
     */
    private static DecimalFormat gaaFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    private static DecimalFormat ppgFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    public String gameType;

    public String gameType_text;

    public String grouped;

    public int sort;

    public String jerseyNumber;

    public String playerPosition;

    public Integer GP;

    public Integer G;

    public Integer A;

    public Integer TP;

    public Integer PIM;

    public Integer PM;

    public Float GAA;

    public Float SVP;

    public Float PPG;

    public String GP_text;

    public String G_text;

    public String A_text;

    public String TP_text;

    public String PIM_text;

    public String PM_text;

    public String GAA_text;

    public String SVP_text;

    public String PPG_text;

    public String contractType;

    public String playerRole;

    private PlayerStats postseason;

    public String postseasonName;

    /**
     * transient keeps the cached label out of serialization, so it is rebuilt on first use after
     * deserialization.
     */
    private transient CharSequence dataExtra;

    private transient CharSequence dataExtraPandP;

    private Player player;


    @Override
    public void enhance() {
        super.enhance();

        ChildModels.enhance(player, postseason);

        if (gameType != null) {
            // e.g. "REGULAR_SEASON" becomes "Regular season".
            gameType_text = Strings.capitalize(gameType.replace("_", " ").toLowerCase());
        }


        if (postseasonName == null) {
            // contains is a substring test on the comma-separated text, so e.g. QUALIFYING
            // matches. A name is filled in only when none was supplied and the league's parent has
            // no id.
            if (gameType != null && "PLAYOFFSS,QUALIFYING,RELEGATION".contains(gameType) && league().parentLeague().id == null) {
                postseasonName = gameType_text;
            }
        }

        if (GP != null) GP_text = String.valueOf(GP);
        if (G != null) G_text = String.valueOf(G);
        if (A != null) A_text = String.valueOf(A);
        if (TP != null) TP_text = String.valueOf(TP);
        if (PIM != null) PIM_text = String.valueOf(PIM);
        if (PM != null) PM_text = String.valueOf(PM);

        // Rates go through the English-symbol formats above, while counts are plain decimal
        // strings.
        if (GAA != null) GAA_text = gaaFormat.format(GAA);
        if (SVP != null) SVP_text = svpFormat.format(SVP);
        if (PPG != null) PPG_text = ppgFormat.format(PPG);

    }

    public CharSequence getDataExtraTeam() {
        // Built once; later changes to role, contract or team name do not refresh it.
        if (dataExtra == null) {
            dataExtra = Html.fromHtml(team().name + getDataExtra());
        }
        return dataExtra;
    }

    public CharSequence getDataExtraPlayerAndPosition() {
        if (dataExtraPandP == null) {
            // player() runs first in the concatenation and stores its result in the field, which
            // the direct player read after it then uses.
            dataExtraPandP = Html.fromHtml(player().fullName + " " + player.playerPositionSymbolBracket + getDataExtra());
        }
        return dataExtraPandP;
    }

    /**
     * Builds HTML fragments, e.g. CAPTAIN with LOAN gives a grey "C" followed by a green Loan tag;
     * with no matching role or contract the result is an empty string.
     */
    private String getDataExtra() {
        String dataExtra = "";
        if ("CAPTAIN".equals(playerRole))
            dataExtra = " <font color='#999999'>\"C\"</font>";
        else if ("ASSISTANT_CAPTAIN".equals(playerRole))
            dataExtra = " <font color='#999999'>\"A\"</font>";

        if ("LOCKOUT".equals(contractType))
            dataExtra += " <font color='#c62f2b'>Lockout</font>";
        else if ("LOAN".equals(contractType))
            dataExtra += " <font color='#009900'>Loan</font>";

        return dataExtra;
    }

    public Player player() {
        return player = ChildModels.handle(player, Player.class);
    }

    public PlayerStats postseason() {
        return postseason = ChildModels.handle(postseason, PlayerStats.class);
    }
}
