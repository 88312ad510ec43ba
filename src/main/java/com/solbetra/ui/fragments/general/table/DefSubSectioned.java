/*
 * A DefSectioned subtype adding nothing; SubSectionedFragment reads its "def" argument as this
 * type.
 */
package com.solbetra.ui.fragments.general.table;

import com.solbetra.ui.fragments.general.def.DefSectioned;

public class DefSubSectioned extends DefSectioned {
}
