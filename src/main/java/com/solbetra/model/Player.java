/*
 * Player model built on Person. Its enhance turns raw enum-like strings and metric measurements
 * into display text: position text, group and symbols, a sort index, shoots and catches text and
 * labels, and metric and imperial height and weight. Child models are enhanced alongside it and
 * are read through accessors that store ChildModels.handle's result back in their fields. status
 * and latestStats override Person's methods to expose playerStatus and the latest PlayerStats.
 */
package com.solbetra.model;

import com.solbetra.model.base.BaseStats;
import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.Person;
import com.google.common.collect.ImmutableList;

import java.text.DecimalFormat;
import java.util.List;

import roboguice.util.temp.Strings;

public class Player extends Person {

    /**
     * Pattern "0" prints no fraction digits, so 182.6 formats as "183"; one instance is shared by
     * every Player.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0");

    /**
     * Order used for playerPositionSort; a position not in this list gets index -1.
     */
    private static List<String> positionOrder = ImmutableList.of("GOALIE", "DEFENSEMAN", "FORWARD", "LEFT_WING", "RIGHT_WING", "CENTRE");


    public String playerStatus;

    public String playerPosition;

    public int playerPositionSort;

    public String playerPositionSymbol;

    public String playerPositionSymbolBracket;

    public String playerPositionText;

    public String playerPositionGroupText;

    public String catches;

    public String catchesText;

    public String catchesLabel;

    public String shoots;

    public String shootsText;

    public String shootsLabel;

    public String shootsCatchesSymbol;

    public Float height;

    public String metricHeight;

    public String metricHeightWithUnit;

    public String imperialHeight;

    public Float weight;

    public String metricWeight;

    public String metricWeightWithUnit;

    public String bioHistory;

    public String caphit;

    public String contract;

    public String imperialWeight;

    public String imperialWeightWithUnit;

    private PlayerStats latestPlayerStats;

    private Club clubOfOrigin;

    private Staff staff;

    private ProfileDescription profileDescription;

    @Override
    public void enhance() {
        super.enhance();
        ChildModels.enhance(clubOfOrigin, latestPlayerStats, staff);

        // Stays empty when playerPosition is null; the other position fields are then not touched.
        playerPositionGroupText = "";
        if (playerPosition != null) {
            playerPositionText = fixEnum(playerPosition);
            // Only goalies and defensemen keep their own group; every other position, including
            // CENTRE and both wings, is grouped as "Forward".
            if (playerPosition.equals("GOALIE") || playerPosition.equals("DEFENSEMAN")) {
                playerPositionGroupText = playerPosition;
            } else {
                playerPositionGroupText = "FORWARD";
            }
            // e.g. "DEFENSEMAN" becomes "Defenseman".
            playerPositionGroupText = Strings.capitalize(playerPositionGroupText.toLowerCase());

            // Wings take two letters; every other position uses its first letter, e.g. GOALIE
            // gives "G" and CENTRE gives "C".
            if (playerPosition.equals("LEFT_WING")) playerPositionSymbol = "LW";
            else if (playerPosition.equals("RIGHT_WING")) playerPositionSymbol = "RW";
            else
                playerPositionSymbol = playerPosition.substring(0, 1);

            playerPositionSymbolBracket = "(" + playerPositionSymbol + ")";

            // e.g. DEFENSEMAN gives 1.
            playerPositionSort = positionOrder.indexOf(playerPosition);
        }

        catchesText = fixEnum(catches);
        shootsText = fixEnum(shoots);
        // catches takes precedence over shoots, e.g. catches "LEFT" gives "L"; when both are null
        // the symbol keeps whatever value it already had.
        if (catches != null)
            shootsCatchesSymbol = catches.substring(0, 1);
        else if (shoots != null)
            shootsCatchesSymbol = shoots.substring(0, 1);

        catchesLabel = "Catches";
        shootsLabel = "Shoots";

        // deceased comes from Person; the labels switch to past tense, e.g. "Shot" instead of
        // "Shoots".
        if (deceased) {
            catchesLabel = "Caught";
            shootsLabel = "Shot";
        }

        if (Strings.isEmpty(imageUrl)) imageUrl = null;

        if (height != null) {
            metricHeight = decimalFormat.format(height);
            metricHeightWithUnit = metricHeight + " cm";
            // Converts centimetres to whole inches and then to feet and inches, e.g. 185 cm is
            // 72.8 inches, rounded to 73, shown as 6'1".
            int inches = Math.round(height * 0.393701f);
            int feet = inches / 12;
            inches = inches % 12;
            imperialHeight = feet + "'" + inches + "\"";
        }

        if (weight != null) {
            metricWeight = decimalFormat.format(weight);
            metricWeightWithUnit = metricWeight + " kg";
            // Converts kilograms to whole pounds, e.g. 90 kg is 198.4 pounds, shown as "198".
            imperialWeight = String.valueOf(Math.round(weight * 2.20462));
            imperialWeightWithUnit = imperialWeight + " lbs";
        }
    }

    @Override
    public String status() {
        return playerStatus;
    }

    @Override
    public BaseStats latestStats() {
        // Lets code that works with BaseStats reach the player-specific stats object.
        return latestPlayerStats();
    }

    private String fixEnum(String text) {
        // e.g. "LEFT_WING" becomes "Left wing"; null stays null.
        return text == null ? null : Strings.capitalize(text.replace("_", " ").toLowerCase());
    }

    public PlayerStats latestPlayerStats() {
        return latestPlayerStats = ChildModels.handle(latestPlayerStats, PlayerStats.class);
    }

    public Club clubOfOrigin() {
        return clubOfOrigin = ChildModels.handle(clubOfOrigin, Club.class);
    }

    public Staff staff() {
        return staff = ChildModels.handle(staff, Staff.class);
    }

    public ProfileDescription profileDescription() {
        return profileDescription = ChildModels.handle(profileDescription, ProfileDescription.class);
    }
}
