/*
 * Definition holding an ordered list of section strings besides title and path.
 */
package com.solbetra.ui.fragments.general.def;

import java.util.List;

public class DefSectioned extends Def {
    public List<String> sections;
}
