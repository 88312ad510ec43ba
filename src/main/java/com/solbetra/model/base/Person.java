/*
 * Abstract person model for searchable people. Enhance first enhances the birth place and both
 * countries, then builds the full name, the birth and age texts and the full image URL from the
 * raw fields. bornShortText is the date or year alone, while bornText adds the age in brackets
 * when one is known. Subclasses supply the status and latest stats, and accessors create empty
 * places and countries on demand.
 */
package com.solbetra.model.base;

import com.solbetra.model.BirthPlace;
import com.solbetra.model.Country;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class Person extends Searchable implements Enhancable {

    public String firstName;
    public String lastName;
    public String fullName;
    public String dateOfBirth;
    public boolean deceased = false;
    public String bornText;
    public String bornShortText;
    public String ageText;
    public String ageYears;
    public String imageUrl;
    public String imageByline;
    public String fullImageUrl;
    public String yearOfBirth;
    private BirthPlace birthPlace;
    private Country country;
    private Country secondaryCountry;

    private static DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");

    @Override
    public void enhance() {

        ChildModels.enhance(birthPlace, country, secondaryCountry);
        fullName = firstName + " " + lastName;

        // A literal "null" string, with or without padding, counts as no year.
        if (yearOfBirth != null && "null".equals(yearOfBirth.trim())) {
            yearOfBirth = null;
        }

        String date = null;
        if (dateOfBirth != null) {
            // Age is computed only for living people; PeriodType.years counts whole elapsed years,
            // so someone one day short of a birthday still has the younger age.
            if (!deceased) {
                DateTime dateTime = dateTimeFormatter.parseDateTime(dateOfBirth);
                date = dateTime.toString("MMM dd, yyyy", Locale.ENGLISH);
                Period age = new Period(dateTime, DateTime.now(), PeriodType.years());
                int years = age.getYears();
                ageYears = years + "";
                ageText = "age " + years;
            }
        }

        if (date != null) {
            bornText = date;
        } else {
            bornText = yearOfBirth;
        }

        // A deceased person gets a cross sign in place of an age.
        if (deceased && ageText == null) {
            ageText = "\u271d";
        }

        bornShortText = bornText;

        // For example, a deceased person with only a birth year gets the year followed by the
        // cross in brackets.
        if (bornText != null && ageText != null) {
            bornText = bornText + " (" + ageText + ")";
        }

        if (imageUrl != null) {
            fullImageUrl = "http://files.hockey-db.example/layout/players/" + imageUrl;
        }
    }

    public Country secondaryCountry() {
        return secondaryCountry = ChildModels.handle(secondaryCountry, Country.class);
    }

    public Country country() {
        return country = ChildModels.handle(country, Country.class);
    }

    public BirthPlace birthPlace() {
        return birthPlace = ChildModels.handle(birthPlace, BirthPlace.class);
    }

    @Override
    public String getSortName() {
        return lastName + " " + firstName;
    }

    abstract public BaseStats latestStats();

    abstract public String status();
}
