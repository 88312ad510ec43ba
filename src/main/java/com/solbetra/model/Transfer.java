/*
 * Transfer record between two teams. Enhance first enhances the linked player, teams and sources,
 * then turns the raw type and probability codes into display text and a combined description.
 * getTimeAgoText renders the yyyy-MM-dd transfer date relative to the current clock. Accessors
 * create empty teams and player on demand and return an empty immutable list when sources are
 * missing.
 */
package com.solbetra.model;

import com.solbetra.model.base.ChildModels;
import com.solbetra.model.base.Enhancable;
import com.solbetra.model.base.IdEntity;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import roboguice.util.temp.Strings;

public class Transfer extends IdEntity implements Enhancable {

	public String transferDate;
	public String transferType;
	public String transferTypeText;
	public String transferProbability;
	public String transferProbabilityText;
	public String transferDescription;
	public String extra;
	private List<TransferSource> transferSources;
	private Player player;
	private Team fromTeam;
	private Team toTeam;

	/**
	 * Shared by all instances; Joda formatters are immutable, so one instance can serve every
	 * parse.
	 */
	private static DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");

	@Override
	public void enhance() {
		ChildModels.enhance(player, fromTeam, toTeam);
		ChildModels.enhance(transferSources);
		transferTypeText = fixEnum(transferType);
		transferProbabilityText = fixEnum(transferProbability);
		
		// Overrides the generic text for RETURN, which fixEnum would otherwise build from the code
		// itself.
		if ("RETURN".equals(transferType)) {
			transferTypeText = "Assignment";
		}
		
		// Only TRANSFER is prefixed with the probability text, giving the probability text, a
		// space, then the type text.
		if ("TRANSFER".equals(transferType)) {
			transferDescription = transferProbabilityText + " " + transferTypeText;
		} else {
			transferDescription = transferTypeText;
		}
	}

	public String getTimeAgoText() {
		return getTimeAgoText(false);
	}

	public String getTimeAgoText(boolean alwaysYear) {
		String timeAgoText = null;
		// A missing date renders as a dash instead of being parsed.
		if (transferDate == null) {
			timeAgoText = "-";
		} else {
			DateTime dateTime = dateTimeFormatter.parseDateTime(transferDate);
			DateTime now = DateTime.now();
			if (dateTime.getYear() == now.getYear() && !alwaysYear) {
				// Day-of-year difference within the same year: 0 gives today and 1 gives
				// yesterday. Any other value, including a negative one from a future date, falls
				// through to the short month-day form.
				int days = now.getDayOfYear() - dateTime.getDayOfYear();
				if (days == 0) {
					timeAgoText = "today";
				} else if (days == 1) {
					timeAgoText = "yesterday";
				} else {
					timeAgoText = dateTime.toString("MMM d", Locale.ENGLISH);
				}
			} else {
				timeAgoText = dateTime.toString("MMM d yyyy", Locale.ENGLISH);
			}
		}

		return timeAgoText;
	}

	/**
	 * CONTRACT_EXTENSION maps to Extension. Other codes are lower-cased, have underscores replaced
	 * by spaces and are passed to capitalize; null stays null.
	 */
	private String fixEnum(String s) {
		return s == null ? null : "CONTRACT_EXTENSION".equals(s) ? "Extension" : Strings.capitalize(s.toLowerCase().replace("_", " "));
	}

	public Team toTeam() {
		return toTeam = ChildModels.handle(toTeam, Team.class);
	}

	public Team fromTeam() {
		return fromTeam = ChildModels.handle(fromTeam, Team.class);
	}

	public Player player() {
		return player = ChildModels.handle(player, Player.class);
	}

	public List<TransferSource> transferSources() {
		return transferSources == null ? ImmutableList.<TransferSource>of() : transferSources;
	}

}
