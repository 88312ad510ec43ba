/*
 * Serializable holder grouping a league's name, full name and id with its TeamStats rows.
 */
package com.solbetra.model;

import java.io.Serializable;
import java.util.List;

public class TeamStatsLeague implements Serializable {

    public String fullName;
    public String name;
    public String id;

    public List<TeamStats> data;

}
