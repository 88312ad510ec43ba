/*
 * Defines how player statistics rows appear in the shared table and how they are filtered and
 * sorted on the device. handleColumn serves two phases through one switch: called with a null row
 * it sets each column's header label, width, alignment and cell type, and called with a row it
 * fills the cell text, marking and subtitle, or navigates when the cell was clicked. convertFilter
 * turns global position filters into clauses on the nested player, sort orders rows by a
 * comma-separated list of property:direction keys, and convertPostColumn maps each regular stat
 * column onto its postseason twin.
 */
package com.solbetra.ui.fragments.general.table.types;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbetra.R;
import com.solbetra.model.Player;
import com.solbetra.model.PlayerStats;
import com.solbetra.model.Season;
import com.solbetra.remote.base.ListResponse;
import com.solbetra.remote.response.PlayerStatsResponse;
import com.solbetra.ui.adapters.PlayerStatsAdapter;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.fragments.general.def.DefTableColumn;
import com.solbetra.ui.fragments.general.table.TableColumn;
import com.solbetra.ui.fragments.general.table.TableType;
import com.solbetra.ui.model.Filter;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.ixraria.ui.binding.BaseArrayAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayerStatsTableType implements TableType<PlayerStats> {

    /**
     * The fragment's activity, read once at construction; it supplies the display metrics and
     * default preferences here and is passed to PlayerStatsAdapter, so the fragment must be
     * attached when this object is built.
     */
    private final Context context;
    private final float density;
    /**
     * Queried on every height or weight cell, so a change to pref_unit is picked up on the next
     * call rather than fixed at construction.
     */
    private SharedPreferences sharedPref;
    private BaseFragment fragment;
    private Joiner spaceJoiner;

    public PlayerStatsTableType(BaseFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity();
        density = context.getResources().getDisplayMetrics().density;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        spaceJoiner = Joiner.on(" ").skipNulls();
    }

    @Override
    public boolean shouldFallback() {
        return false;
    }

    /**
     * The arguments select one of three modes: data null means define the header, clicked true
     * means navigate, and otherwise the cell is filled. The link cases test clicked before define,
     * so a click must come with a row. After the switch, empty cell text is replaced: season
     * columns become null, postseason columns stay empty when the row has no postseason, and every
     * other column shows "-".
     */
    @Override
    public void handleColumn(TableColumn column, PlayerStats data, boolean clicked) {
        // without a row, the column header is being defined
        boolean define = data == null;
        DefTableColumn def = column.def;

        // Shared widths in contentWidth units; the regular and postseason version of a stat read
        // the same variable, so GP and psGP, for example, both get 22.
        int largerW = 22;
        int largestW = 26;
        int evenLargesterW = 30;
        int smallerW = 22;

        int gpW = smallerW;
        int gW = smallerW;
        int aW = smallerW;
        int tpW = smallerW;
        // PPG and SV% get 30 and GAA gets 26; every other stat gets 22, because largerW and
        // smallerW are both 22.
        int ppgW = evenLargesterW;
        int pimW = largerW;
        int pmW = smallerW;
        int gaaW = largestW;
        int svpW = evenLargesterW;

        if (!define) {
            // Cleared before the checks so a row that matches neither rule carries no marking.
            // Season columns never get one; for the rest, a national team takes precedence over a
            // North American continent, so a national side from that continent is marked NATIONAL.
            column.marking = null;
            switch (def.columnType) {
                case season_medium:
                case season_short:
                    break;
                default:
                    if ("NATIONAL".equals(data.team().teamType)) {
                        column.marking = "NATIONAL";
                    } else if ("NORTH_AMERICA".equals(data.team().country().continent)) {
                        column.marking = "NORTH_AMERICA";
                    }
            }
        }

        // One case list serves both phases; a column type missing from it gets no header setup and
        // no cell value here, only the placeholder step below.
        switch (def.columnType) {
            case season_medium:
                if (define) {
                    column.label("Season").contentWidth(50);
                } else {
                    // When rows are grouped by season the cell is set to null, and the placeholder
                    // step after the switch keeps season columns null rather than showing "-".
                    if (!"season".equals(data.grouped)) {
                        column.data = data.season().mediumDashName;
                    } else {
                        column.data = null;
                    }
                }
                break;
            case season_short:
                if (define) {
                    column.label("").contentWidth(30);
                } else {
                    if (!"season".equals(data.grouped)) {
                        column.data = data.season().shortSlashName;
                    } else {
                        column.data = null;
                    }
                }
                break;
            case jerseyNumber:
                if (define) {
                    column.label("#").contentWidth(15).right();
                } else {
                    column.data = data.jerseyNumber;
                }
                break;
            case nationality_short:
                if (define) {
                    column.label("Nat").contentWidth(24).type(R.id.flag);
                } else {
                    column.data = data.player().country().fullFlagUrl64;
                }
                break;
            case age:
                if (define) {
                    column.label("Age").contentWidth(24).right();
                } else {
                    column.data = data.player().ageYears;
                }
                break;
            case height_short:
                // Any pref_unit value other than "imperial", including an unset one, selects
                // centimetres; the weight column reads the same key, so both columns follow one
                // setting.
                String heightUnit = sharedPref.getString("pref_unit", null);
                if ("imperial".equals(heightUnit)) {
                    if (define) {
                        column.label("Ht (ft)").contentWidth(45).right();
                    } else {
                        column.data = data.player().imperialHeight;
                    }
                } else {
                    if (define) {
                        column.label("Ht (cm)").contentWidth(45).right();
                    } else {
                        column.data = data.player().metricHeight;
                    }
                }
                break;
            case weight_short:
                String weightUnit = sharedPref.getString("pref_unit", null);
                if ("imperial".equals(weightUnit)) {
                    if (define) {
                        column.label("Wt (lbs)").contentWidth(45).right();
                    } else {
                        column.data = data.player().imperialWeight;
                    }
                } else {
                    if (define) {
                        column.label("Wt (kg)").contentWidth(45).right();
                    } else {
                        column.data = data.player().metricWeight;
                    }
                }
                break;
            case shootsCatches_short:
                if (define) {
                    // 24 units, that is smallerW plus 2.
                    column.label("S/C").contentWidth(smallerW+2).right();
                } else {
                    column.data = data.player().shootsCatchesSymbol;
                }
                break;
            case contract_short:
                if (define) {
                    column.label("Ctrct").contentWidth(45).right();
                } else {
                    column.data = data.player().contract;
                }
                break;
            case player:
                // A click always carries a row, which is why clicked is tested before define; the
                // filled cell shows the player's full name.
                if (clicked) {
                    fragment.navigateTo("/player?id=" + data.player().id);
                } else if (define) {
                    column.label("Player").contentWidth(110).type(R.id.link).clickable();
                } else {
                    column.data = data.player().fullName;
                }
                break;
            case playerAndPosition:
                if (clicked) {
                    fragment.navigateTo("/player?id=" + data.player().id);
                } else if (define) {
                    column.label("Player").contentWidth(110).type(R.id.link).clickable();
                } else {
                    data.player();
                    // This branch fills data_full only; the empty-text check after the switch
                    // reads column.data, which this branch leaves as it was.
                    column.data_full = data.getDataExtraPlayerAndPosition();
                }
                break;
            case born:
                if (define) {
                    column.label("Born").contentWidth(70);
                } else {
                    column.data = data.player().bornShortText;
                }
                break;
            case birthplace:
                if (define) {
                    column.label("Birthplace").contentWidth(100);
                } else {
                    column.data = data.player().birthPlace().fullName;
                }
                break;
            case team:
                if (clicked) {
                    fragment.navigateTo("/team?id=" + data.team().id);
                } else if (define) {
                    column.label("Team").contentWidth(110).clickable().type(R.id.link);
                } else {
                    column.data = data.team().name;
                }
                break;
            case league:
                if (clicked) {
                    fragment.navigateTo("/league?id=" + data.league().id);
                } else if (define) {
                    column.label("League").contentWidth(110).clickable().type(R.id.link);
                } else {
                    column.data = data.league().name;
                }
                break;
            case teamAndLeague:
                if (clicked) {
                    // Goalies open the team page on the goalie stats tab and everyone else on the
                    // skater tab, both for the row's season, e.g. /team?id=5&season=<season
                    // name>&tab=goalie_stats.
                    if ("GOALIE".equals(data.playerPosition)) {
                        fragment.navigateTo("/team?id=" + data.team().id + "&season=" + data.season().name + "&tab=goalie_stats");
                    } else {
                        fragment.navigateTo("/team?id=" + data.team().id + "&season=" + data.season().name + "&tab=skater_stats");
                    }
                } else if (define) {
                    // Uses the linkSubtitle type because the filled cell carries a subtitle line
                    // under the team name.
                    column.label("Team").contentWidth(110).clickable().type(R.id.linkSubtitle);
                } else {
                    column.data = data.team().name;
                    column.data_full = data.getDataExtraTeam();
                    // Appends captaincy and contract markers after data_full is set; the subtitle
                    // is the league name, followed by " - " and the postseason name when the row
                    // has one.
                    setDataExtra(column, data.playerRole, data.contractType);
                    column.dataSubtitle = data.league().name;
                    if (data.postseasonName != null) {
                        column.dataSubtitle += " - " + data.postseasonName;
                    }
                }
                break;
            case GP:
                if (define) {
                    column.label("GP").contentWidth(gpW).right();
                } else {
                    column.data = data.GP_text;
                }
                break;
            case G:
                if (define) {
                    column.label("G").contentWidth(gW).right();
                } else {
                    column.data = data.G_text;
                }
                break;
            case A:
                if (define) {
                    column.label("A").contentWidth(aW).right();
                } else {
                    column.data = data.A_text;
                }
                break;
            case TP:
                if (define) {
                    column.label("TP").contentWidth(tpW).right();
                } else {
                    column.data = data.TP_text;
                }
                break;
            case PPG:
                if (define) {
                    column.label("PPG").contentWidth(ppgW).right();
                } else {
                    column.data = data.PPG_text;
                }
                break;
            case PIM:
                if (define) {
                    column.label("PIM").contentWidth(pimW).right();
                } else {
                    column.data = data.PIM_text;
                }
                break;
            case PM:
                if (define) {
                    column.label("+/-").contentWidth(pmW).right();
                } else {
                    column.data = data.PM_text;
                }
                break;
            case GAA:
                if (define) {
                    column.label("GAA").contentWidth(gaaW).right();
                } else {
                    column.data = data.GAA_text;
                }
                break;
            case SVP:
                if (define) {
                    column.label("SV%").contentWidth(svpW).right();
                } else {
                    column.data = data.SVP_text;
                }
                break;
            case postseasonName:
                if (define) {
                    column.label("").contentWidth(50);
                } else {
                    // Postseason columns read from data.postseason(); the placeholder step below
                    // keeps them empty when that postseason has no name.
                    column.data = data.postseason().postseasonName;
                }
                break;
            case psGP:
                if (define) {
                    column.label("GP").contentWidth(gpW).right();
                } else {
                    column.data = data.postseason().GP_text;
                }
                break;
            case psG:
                if (define) {
                    column.label("G").contentWidth(gW).right();
                } else {
                    column.data = data.postseason().G_text;
                }
                break;
            case psA:
                if (define) {
                    column.label("A").contentWidth(aW).right();
                } else {
                    column.data = data.postseason().A_text;
                }
                break;
            case psTP:
                if (define) {
                    column.label("TP").contentWidth(tpW).right();
                } else {
                    column.data = data.postseason().TP_text;
                }
                break;
            case psPPG:
                if (define) {
                    column.label("PPG").contentWidth(ppgW).right();
                } else {
                    column.data = data.postseason().PPG_text;
                }
                break;
            case psPIM:
                if (define) {
                    column.label("PIM").contentWidth(pimW).right();
                } else {
                    column.data = data.postseason().PIM_text;
                }
                break;
            case psPM:
                if (define) {
                    column.label("+/-").contentWidth(pmW).right();
                } else {
                    column.data = data.postseason().PM_text;
                }
                break;
            case psGAA:
                if (define) {
                    column.label("GAA").contentWidth(gaaW).right();
                } else {
                    column.data = data.postseason().GAA_text;
                }
                break;
            case psSVP:
                if (define) {
                    column.label("SV%").contentWidth(svpW).right();
                } else {
                    column.data = data.postseason().SVP_text;
                }
                break;
        }
        // Runs for rows only. Example: a psG cell with no value in a row whose postseason name is
        // null stays empty, but if the postseason has a name it falls through to the default and
        // shows "-".
        if (!define && Strings.isNullOrEmpty(column.data)) {
            switch (def.columnType) {
                case season_medium:
                case season_short:
                    column.data = null;
                    break;
                case postseasonName:
                case psGP:
                case psG:
                case psA:
                case psTP:
                case psPPG:
                case psPIM:
                case psPM:
                case psGAA:
                case psSVP:
                    // rows without a postseason stay blank, otherwise fall through to the placeholder
                    if (data.postseason().postseasonName == null) {
                        break;
                    }
                default:
                    column.data = "-";
            }
        }
    }

    /**
     * Builds the markup appended after the team name. It first resets dataExtra to empty so the +=
     * below only holds this row's markers, then adds a grey "C" or "A" for captain or assistant,
     * then a red Lockout or green Loan tag. Both can appear, e.g. an assistant captain on loan
     * gets the A tag followed by Loan; other values add nothing.
     */
    private void setDataExtra(TableColumn column, String playerRole, String contractType) {
        column.dataExtra = "";
        if ("CAPTAIN".equals(playerRole)) {
            column.dataExtra = " <font color='#999999'>\"C\"</font>";
        } else if ("ASSISTANT_CAPTAIN".equals(playerRole)) {
            column.dataExtra = " <font color='#999999'>\"A\"</font>";
        }
        if ("LOCKOUT".equals(contractType)) {
            column.dataExtra += " <font color='#c62f2b'>Lockout</font>";
        } else if ("LOAN".equals(contractType)) {
            column.dataExtra += " <font color='#009900'>Loan</font>";
        }
    }

    @Override
    public Class<? extends ListResponse<PlayerStats>> getResponseType() {
        return PlayerStatsResponse.class;
    }

    @Override
    public BaseArrayAdapter getFallbackAdapter() {
        return new PlayerStatsAdapter(context);
    }

    @Override
    public String getEmptyText() {
        return "Empty";
    }

    /**
     * Each global filter adds one clause aimed at the player nested in each stats row, e.g.
     * goalies gives player.playerPosition=GOALIE; an id that playerPositionFilter does not know
     * adds null.
     */
    @Override
    public void convertFilter(List<Filter> globalFilters, List<String> filters) {
        for (Filter globalFilter : globalFilters) {
            filters.add(PlayerTableType.playerPlayerPositionFilter(globalFilter.value));
        }
    }

    /**
     * Sorts the list in place. The sort string holds comma-separated property:direction pairs that
     * are tried in order until one differs, e.g. "TP:desc,player.lastName:asc" orders by points
     * high to low, then by last name. Any direction other than "asc" is descending, and every pair
     * needs its colon because split2[1] is always read.
     */
    @Override
    public void sort(List<PlayerStats> data, final String sort) {
        Collections.sort(data, new Comparator<PlayerStats>() {
            @Override
            public int compare(PlayerStats lh, PlayerStats rh) {
                // The sort string is split again on every comparison; the players and seasons of
                // both rows are fetched up front because several keys use them.
                String[] split = sort.split(",");
                Player lhP = lh.player();
                Player rhP = rh.player();
                Season lhS = lh.season();
                Season rhS = rh.season();

                for (String s : split) {
                    String[] split2 = s.split(":");
                    String sortProp = split2[0];
                    int direction = split2[1].equals("asc") ? 1 : -1;
                    int compare = 0;
                    if (sortProp.equals("player.playerPosition")) {
                        // Position order comes from a float rank stored on the player, not from
                        // the position name.
                        compare = Float.compare(lhP.playerPositionSort, rhP.playerPositionSort);
                    } else if (sortProp.equals("player.firstName")) {
                        compare = stringsCompare(lhP.firstName, rhP.firstName);
                    } else if (sortProp.equals("player.lastName")) {
                        compare = stringsCompare(lhP.lastName, rhP.lastName);
                    } else if (sortProp.equals("season.endYear")) {
                        compare = stringsCompare(lhS.endYear, rhS.endYear);
                    } else {
                        // Value used for a missing number, chosen so nulls end up last in either
                        // direction: ascending treats null as 1000, and descending treats it as
                        // -1000, which the multiplication by -1 moves to the end. Example: TP:desc
                        // with left null and right 5 gives compare(-1000, 5) = -1, times -1 is 1,
                        // so the null row follows. Numbers beyond 1000 would still rank past it.
                        int nullVal = 1000 * direction;
                        if (sortProp.equals("TP")) {
                            compare = intCompare(lh.TP, rh.TP, nullVal);
                        } else if (sortProp.equals("GP")) {
                            compare = intCompare(lh.GP, rh.GP, nullVal);
                        } else if (sortProp.equals("GAA")) {
                            // floatCompare takes the int nullVal widened to 1000.0 or -1000.0.
                            compare = floatCompare(lh.GAA, rh.GAA, nullVal);
                        } else if (sortProp.equals("G")) {
                            compare = intCompare(lh.G, rh.G, nullVal);
                        } else if (sortProp.equals("sort")) {
                            compare = intCompare(lh.sort, rh.sort, nullVal);
                        } else if (sortProp.equals("id")) {
                            compare = stringsCompare(lh.id, rh.id);
                        } else {
                            // An unknown property leaves compare at 0, so it never decides the
                            // order.
                            System.out.println("unknown sort: " + sortProp);
                        }
                    }
                    // The first key that differs decides, with its direction applied; if every key
                    // is equal the rows compare as 0.
                    if (compare != 0) {
                        return compare * direction;
                    }
                }
                return 0;
            }

            private int intCompare(Integer left, Integer right, int nullVal) {
                if (left == null) {
                    left = nullVal;
                }
                if (right == null) {
                    right = nullVal;
                }
                return left.compareTo(right);
            }

            private int floatCompare(Float left, Float right, float nullVal) {
                if (left == null) {
                    left = nullVal;
                }
                if (right == null) {
                    right = nullVal;
                }
                return left.compareTo(right);
            }
        });
    }

    @Override
    public ColumnType getFallbackColumnType() {
        return ColumnType.playerAndPosition;
    }

    /**
     * Null-tolerant string order used by sort: null equals null and comes after any non-null
     * string before the direction is applied, so a descending key puts nulls first.
     */
    private int stringsCompare(String first, String second) {
        if (first == null) {
            if (second == null) {
                return 0;
            } else {
                return 1;
            }
        } else if (second == null) {
            return -1;
        } else {
            return first.compareTo(second);
        }
    }

    /**
     * Maps a regular stat column to its postseason counterpart, e.g. GP gives psGP; columns
     * without a postseason version, such as the season or player columns, give null.
     */
    public ColumnType convertPostColumn(ColumnType columnType) {
        switch (columnType) {
            case GP:
                return ColumnType.psGP;
            case G:
                return ColumnType.psG;
            case A:
                return ColumnType.psA;
            case TP:
                return ColumnType.psTP;
            case PPG:
                return ColumnType.psPPG;
            case PIM:
                return ColumnType.psPIM;
            case PM:
                return ColumnType.psPM;
            case GAA:
                return ColumnType.psGAA;
            case SVP:
                return ColumnType.psSVP;
            default:
                return null;
        }
    }

}
