/*
 * Adapts transfer records to the shared table. shouldFallback reports true and the fallback column
 * is named as the fallback type; a click on that column opens the transfer page. Other columns
 * follow the define-then-fill protocol: null data sets label and width, and a row sets the cell
 * text, with no "-" substitution for empty values. convertFilter first tries to map each global
 * filter to a transfer type query and, failing that, to a player position filter, keeping only
 * non-null results.
 */
package com.solbetra.ui.fragments.general.table.types;

import android.content.Context;

import com.solbetra.R;
import com.solbetra.model.Player;
import com.solbetra.model.Transfer;
import com.solbetra.remote.base.ListResponse;
import com.solbetra.remote.response.TransfersResponse;
import com.solbetra.ui.adapters.TransferAdaptor;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.fragments.general.def.ColumnType;
import com.solbetra.ui.fragments.general.table.TableColumn;
import com.solbetra.ui.fragments.general.table.TableType;
import com.solbetra.ui.model.Filter;
import com.google.common.base.Joiner;
import com.ixraria.ui.binding.BaseArrayAdapter;

import java.util.List;

public class TransferTableType implements TableType<Transfer> {
    private final BaseFragment fragment;
    private Context context;
    /**
     * Joins the player name and position symbol with a space and drops nulls, so a null symbol
     * leaves only the name.
     */
    Joiner spaceJoiner = Joiner.on(" ").skipNulls();

    public TransferTableType(BaseFragment fragment) {
        this.fragment = fragment;
        context = this.fragment.getActivity();
    }

    @Override
    public boolean shouldFallback() {
        return true;
    }

    @Override
    public void handleColumn(TableColumn column, Transfer data, boolean clicked) {
        boolean define = data == null;
        switch (column.def.columnType) {
            case fallback:
                // Only clicks matter for this column; definition and fill calls leave it
                // untouched.
                if(clicked)
                    fragment.navigateTo("/transfer?id=" + data.id);
                break;
            case date:
                if(define) {
                    column.label("Date").contentWidth(50);
                } else {
                    column.data = data.getTimeAgoText();
                }
                break;
            case nationality_short:
                if(define) {
                    column.label("Nat").contentWidth(20).type(R.id.flag);
                } else {
                    column.data = data.player().country().fullFlagUrl64;
                }
                break;
            case playerAndPosition:
                if(define) {
                    column.label("Player").contentWidth(110);
                } else {
                    Player player = data.player();
                    column.data = spaceJoiner.join(player.fullName, player.playerPositionSymbolBracket);
                }
                break;
            case fromTeam:
                if(define) {
                    column.label("From").contentWidth(110);
                } else {
                    column.data = data.fromTeam().name;
                }
                break;
            case toTeam:
                if(define) {
                    column.label("To").contentWidth(110);
                } else {
                    column.data = data.toTeam().name;
                }
                break;
            case transferDescription_short:
                if(define) {
                    column.label("Type").contentWidth(110);
                } else {
                    column.data = data.transferDescription;
                }
                break;
            case sources:
                if(define) {
                    column.label("Source").contentWidth(110);
                } else {
                    // Every row shows the fixed text "Sources" rather than any row data.
                    column.data = "Sources";
                }
                break;
            case info:
                if(define) {
                    column.label("Info").contentWidth(110);
                } else {
                    column.data = data.extra;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Class<? extends ListResponse<Transfer>> getResponseType() {
        return TransfersResponse.class;
    }

    @Override
    public BaseArrayAdapter getFallbackAdapter() {
        return new TransferAdaptor(context);
    }

    @Override
    public String getEmptyText() {
        return "No transfers found";
    }

    @Override
    public void convertFilter(List<Filter> globalFilters, List<String> filters) {
        for(Filter globalFilter : globalFilters) {
            String conversionResult = transferTypeFilter(globalFilter.value);
            // A value that is not a transfer keyword is retried as a player position filter.
            if(conversionResult == null) {
                conversionResult = PlayerTableType.playerPlayerPositionFilter(globalFilter.value);
            }
            // Values that neither helper recognises are dropped rather than added to the list.
            if(conversionResult != null) {
                filters.add(conversionResult);
            }
        }
    }

    @Override
    public void sort(List<Transfer> data, final String sort) {
    }

    @Override
    public ColumnType getFallbackColumnType() {
        return ColumnType.fallback;
    }

    /**
     * Maps a filter keyword to a query fragment. For example, "any_rumors" gives
     * transferProbability RUMORED,DOUBTFUL and "loans" gives transferType=LOAN, and the three
     * probability keywords also set transferType=transfer. Any other value, including null,
     * returns null.
     */
    private String transferTypeFilter(String filterValue) {
        return "confirmed".equals(filterValue) ?
                "transferType=transfer&transferProbability=CONFIRMED" :
                "rumored".equals(filterValue) ?
                        "transferType=transfer&transferProbability=RUMORED" :
                        "doubtful".equals(filterValue) ?
                                "transferType=transfer&transferProbability=DOUBTFUL" :
                                "any_rumors".equals(filterValue) ?
                                        "transferType=transfer&transferProbability=RUMORED,DOUBTFUL" :
                                        "loans".equals(filterValue) ?
                                                "transferType=LOAN" :
                                                "extensions".equals(filterValue) ?
                                                        "transferType=CONTRACT_EXTENSION" :
                                                        "returns".equals(filterValue) ?
                                                                "transferType=RETURN" :
                                                                null;
    }
}
