/*
 * Shows one transfer, loaded from "/transfers/" plus the "id" parameter through a SourceRequest,
 * and offers it for sharing. updateView first applies the binder built in onCreate. The binder
 * sets the titles, the player's head image, a sub-header and a facts table with player, type,
 * date, both teams and the sources. updateView then builds a plain-text summary into a send
 * intent. That intent reaches the ShareActionProvider created in onCreateOptionsMenu.
 */
package com.solbetra.ui.fragments.facts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solbetra.R;
import com.solbetra.model.Team;
import com.solbetra.model.Transfer;
import com.solbetra.model.TransferSource;
import com.solbetra.remote.request.SourceRequest;
import com.solbetra.remote.response.TransferResponse;
import com.solbetra.ui.base.BannerHelper;
import com.solbetra.ui.base.BaseProgressFragment;
import com.solbetra.ui.tools.FactsTable;
import com.solbetra.ui.tools.SimpleEliteBinder;
import com.solbetra.ui.tools.SubHeader;
import com.google.common.base.Strings;
import com.ixraria.ui.binding.SimpleBinder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class TransferFragment extends BaseProgressFragment<Transfer> {

    private SimpleBinder<Transfer> binder;

    /**
     * Set in onCreateContentView and read by the binder, so the content view must be created
     * before the binder applies.
     */
    private LayoutInflater inflater;

    /**
     * Stays null until onCreateOptionsMenu has run.
     */
    private ShareActionProvider mShareActionProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binder = new SimpleEliteBinder<Transfer>(getActivity()) {
            @Override
            public void onApply(int position) {
                // For example, player "Ann Lee" joining team "Rivers" gives the subtitle "Ann Lee
                // to Rivers".
                String subtitle = item.player().fullName + " to " + item.toTeam().name;

                TransferFragment.this.setTitles(item.transferDescription, subtitle);

                loadPlayerHead(item.player(), TransferFragment.this, 50);

                SubHeader subHeader = new SubHeader(group(R.id.subHeaderContainer), TransferFragment.this.inflater);

                subHeader.text(item.transferDescription + " to " + item.toTeam().name);

                FactsTable table = new FactsTable(group(R.id.factsContainer), TransferFragment.this.inflater);

                table.addTitle("Facts");

                table.add("Player").linked(item.player().fullName, TransferFragment.this.navigationClick("/player?id=" + item.player().id));
                table.add("Position").data(item.player().playerPositionText);

                table.add("Type").data(item.transferDescription);
                table.add("Date").data(item.getTimeAgoText());

                addTeam(table, "From", item.fromTeam());

                addTeam(table, "To", item.toTeam());

                List<TransferSource> sources = item.transferSources();

                // The label is chosen once from the list size. It is then cleared after the first
                // row, so only the first source row is labelled and later rows read as
                // continuations.
                String sourceLabel;
                if (sources.size() > 1) {
                    sourceLabel = "Sources";
                } else {
                    sourceLabel = "Source";
                }

                for (final TransferSource source : sources) {
                    FactsTable.Row row = table.add(sourceLabel);
                    sourceLabel = "";

                    // URL sources open their source string in an ACTION_VIEW intent. Other sources
                    // show their title as plain text.
                    if (source.isUrl) {
                        row.linked(source.titleText, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(source.source));
                                TransferFragment.this.startActivity(browserIntent);
                            }
                        });
                    } else {
                        row.data(source.titleText);
                    }
                }

                table.add("More info").data(item.extra);
            }

            // Only teams flagged searchable get a link to their team page. Others show just their
            // name.
            private void addTeam(FactsTable table, String label, Team team) {
                if (team.searchable) {
                    table.add(label).linked(team.name, TransferFragment.this.navigationClick("/team?id=" + team.id));
                } else {
                    table.add(label).data(team.name);
                }
            }


        };

        // Placeholder title until the binder sets the transfer description and subtitle.
        setTitles("Transfer");

        // Without this, Android never calls onCreateOptionsMenu, and no share provider is created.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BannerHelper.showBanner(view, getActivity());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share, menu);

        MenuItem shareItem = menu.findItem(R.id.action_share);

        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                // Records a "share" event labelled with the chosen target's short component name.
                TransferFragment.this.ga().trackEvent("share", intent.getComponent().flattenToShortString(), null, 0L);

                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    // Call to update the share intent
    private void setShareIntent(Intent shareIntent) {
        // If the menu has not been created yet, the provider is null and this intent is not set.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    @Override
    protected void updateView(Transfer d, View view) {
        binder.apply(d, view, 0);

        // For example, "<description>: Ann Lee to Rivers".
        String subject = d.transferDescription + ": " + d.player().fullName + " to " + d.toTeam().name;

        // The body lists the player, both teams, the extra text if present, one "Source:" line per
        // source, a details link ending in the transfer id, and a closing line.
        StringBuilder sb = new StringBuilder();

        sb.append(d.player().fullName);
        sb.append(" from ").append(d.fromTeam().name);
        sb.append(" to ").append(d.toTeam().name);

        // Skips null or empty extra text, so there is no trailing space.
        if (!Strings.isNullOrEmpty(d.extra)) {
            sb.append(" ").append(d.extra);
        }

        for (TransferSource source : d.transferSources()) {
            sb.append("\nSource: ").append(source.source);
        }

        sb.append("\nDetails: http://www.statsportal.example/transaction.php?transfer=").append(d.id);

        sb.append("\n\nShared from www.statsportal.example Android App");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        sendIntent.setType("text/html");

        setShareIntent(sendIntent);
    }

    @Override
    protected void loadData() {
        // The response wraps the transfer, and only r.data is handed on to loadingDone.
        getAppManager().execute(new SourceRequest(TransferResponse.class, "/transfers/" + getParams().get("id")), new RequestListener<TransferResponse>() {

            @Override
            public void onRequestSuccess(TransferResponse r) {
                TransferFragment.this.loadingDone(r.data, false);
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                TransferFragment.this.loadingFailed(e);
            }
        });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the binder, which builds its sub-header and facts table with this inflater.
        this.inflater = inflater;

        return inflater.inflate(R.layout.fragment_facts, container, false);
    }

    @Override
    protected String getEmptyText() {
        return "Transfer not found";
    }

}
