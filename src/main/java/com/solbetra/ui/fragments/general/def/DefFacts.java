/*
 * Definition that adds a data type string to the inherited title and path.
 */
package com.solbetra.ui.fragments.general.def;

public class DefFacts extends Def {
    public String dataType;
}
