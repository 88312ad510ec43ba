/*
 * Debug screen whose buttons call the remote API and act on the results. The random buttons fetch
 * one page of a list at a random offset, then open the first entry, or the first entry that has an
 * image. The add/clear pairs fetch a fixed set of player, team or league ids into the matching
 * BookmarkHandler collection, or empty that collection. Every request goes through
 * getAppManager().execute; failures are only printed, and each success toasts "Done".
 */
package com.solbetra.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbetra.R;
import com.solbetra.model.League;
import com.solbetra.model.Player;
import com.solbetra.model.Team;
import com.solbetra.remote.request.LeagueRequest;
import com.solbetra.remote.request.PlayerRequest;
import com.solbetra.remote.request.SourceRequest;
import com.solbetra.remote.request.TeamRequest;
import com.solbetra.remote.response.LeagueResponse;
import com.solbetra.remote.response.LeaguesResponse;
import com.solbetra.remote.response.PlayerResponse;
import com.solbetra.remote.response.PlayersResponse;
import com.solbetra.remote.response.TeamResponse;
import com.solbetra.remote.response.TeamsResponse;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class DebugFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitles("Debug Tools");
        return inflater.inflate(R.layout.fragment_debug, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each helper wires one add/clear button pair for its own entity type and bookmark
        // collection.
        players(view);
        teams(view);
        leagues(view);

        view.findViewById(R.id.randomLeague).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offset falls in 0..999 and limit=1, so the list page holds at most one
                // league, which is opened if there is one.
                int randomOffset = (int)(Math.random() * 1000.0);

                getAppManager().execute(new SourceRequest(LeaguesResponse.class, "/leagues?limit=1&offset=" + randomOffset), new RequestListener<LeaguesResponse>() {
                    @Override
                    public void onRequestSuccess(LeaguesResponse leagueResponse) {
                        if (!leagueResponse.data.isEmpty()) {
                            navigateTo("/league?id=" + leagueResponse.data.get(0).id);
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        spiceException.printStackTrace();
                    }
                });
            }
        });

        view.findViewById(R.id.randomPlayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same scheme as the random league button: an offset below 1000, one entry per
                // page, and navigation only when the page is non-empty.
                int randomOffset = (int)(Math.random() * 1000.0);

                getAppManager().execute(new SourceRequest(PlayersResponse.class, "/players?limit=1&offset=" + randomOffset), new RequestListener<PlayersResponse>() {
                    @Override
                    public void onRequestSuccess(PlayersResponse playerResponse) {
                        if (!playerResponse.data.isEmpty()) {
                            navigateTo("/player?id=" + playerResponse.data.get(0).id);
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        spiceException.printStackTrace();
                    }
                });
            }
        });

        view.findViewById(R.id.randomPlayerImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offset range here goes up to 9999, and a page of 30 players is scanned for
                // the first one with an imageUrl. If none of the 30 has one, nothing is opened.
                int randomOffset = (int)(Math.random() * 10000.0);

                getAppManager().execute(new SourceRequest(PlayersResponse.class, "/players?limit=30&offset=" + randomOffset), new RequestListener<PlayersResponse>() {
                    @Override
                    public void onRequestSuccess(PlayersResponse playerResponse) {
                        for (Player player : playerResponse.data) {
                            if (player.imageUrl != null) {
                                navigateTo("/player?id=" + player.id);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        spiceException.printStackTrace();
                    }
                });
            }
        });

        view.findViewById(R.id.randomTeam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches a single team at an offset below 1000 and opens the first entry of the
                // page.
                int randomOffset = (int)(Math.random() * 1000.0);

                getAppManager().execute(new SourceRequest(TeamsResponse.class, "/teams?limit=1&offset=" + randomOffset), new RequestListener<TeamsResponse>() {
                    @Override
                    public void onRequestSuccess(TeamsResponse teamResponse) {
                        navigateTo("/team?id=" + teamResponse.data.get(0).id);
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        spiceException.printStackTrace();
                    }
                });
            }
        });

        view.findViewById(R.id.randomTeamImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans a page of up to 100 teams and opens the first team whose arena has an
                // imageUrl.
                int randomOffset = (int)(Math.random() * 1000.0);

                getAppManager().execute(new SourceRequest(TeamsResponse.class, "/teams?limit=100&offset=" + randomOffset), new RequestListener<TeamsResponse>() {
                    @Override
                    public void onRequestSuccess(TeamsResponse teamResponse) {
                        for (Team team : teamResponse.data) {
                            if (team.arena().imageUrl != null) {
                                navigateTo("/team?id=" + team.id);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        spiceException.printStackTrace();
                    }
                });
            }
        });

    }

    private void players(View root) {
        // Fixed ids, each fetched and bookmarked when the add button is pressed.
        final List<String> players = new ArrayList<String>();
        players.add("710");
        players.add("189785");
        players.add("6146");
        players.add("10516");
        players.add("2090");

        // The add and clear listeners share this one collection instance, which is scoped to
        // Player.
        final BookmarkHandler<Player> playerCollection = BookmarkHandler.collection(getActivity(), Player.class);

        root.findViewById(R.id.debugFavPlayerAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends one request per id, with no waiting between them, so responses can arrive
                // in any order. Each success adds its player and toasts, which gives up to five
                // "Done" toasts.
                for (String id : players) {
                    getAppManager().execute(new PlayerRequest(id), new RequestListener<PlayerResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            spiceException.printStackTrace();
                        }

                        @Override
                        public void onRequestSuccess(PlayerResponse result) {
                            playerCollection.add(result.data);
                            done();
                        }
                    });
                }
            }
        });
        root.findViewById(R.id.debugFavPlayerClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every player returned by getList(true), then toasts once, even when the
                // list was empty.
                List<Player> list = playerCollection.getList(true);
                for (Player player : list) {
                    playerCollection.remove(player);
                }
                done();
            }
        });
    }

    private void teams(View root) {
        final List<String> items = new ArrayList<String>();
        items.add("9");
        // Same add/clear scheme as players, with a single team id.
        final BookmarkHandler<Team> collection = BookmarkHandler.collection(getActivity(), Team.class);
        root.findViewById(R.id.debugFavTeamAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String id : items) {
                    getAppManager().execute(new TeamRequest(id), new RequestListener<TeamResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            spiceException.printStackTrace();
                        }

                        @Override
                        public void onRequestSuccess(TeamResponse result) {
                            collection.add(result.data);
                            done();
                        }
                    });
                }
            }
        });
        root.findViewById(R.id.debugFavTeamClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Team> list = collection.getList(true);
                for (Team item : list) {
                    collection.remove(item);
                }
                done();
            }
        });
    }

    private void leagues(View root) {
        final List<String> items = new ArrayList<String>();
        items.add("1");
        items.add("7");
        // Same add/clear scheme as players, with two league ids.
        final BookmarkHandler<League> collection = BookmarkHandler.collection(getActivity(), League.class);
        root.findViewById(R.id.debugFavLeagueAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String id : items) {
                    getAppManager().execute(new LeagueRequest(id), new RequestListener<LeagueResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            spiceException.printStackTrace();
                        }

                        @Override
                        public void onRequestSuccess(LeagueResponse result) {
                            collection.add(result.data);
                            done();
                        }
                    });
                }
            }
        });
        root.findViewById(R.id.debugFavLeagueClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<League> list = collection.getList(true);
                for (League item : list) {
                    collection.remove(item);
                }
                done();
            }
        });
    }

    /**
     * The one confirmation used by every add response and every clear.
     */
    private void done() {
        shortToast("Done");
    }
}
