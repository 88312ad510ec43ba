/*
 * Serializable entry holding a type, a visibility flag and an index.
 */
package com.solbetra.ui.fragments.general.def;

import java.io.Serializable;

public class DefTableShrink implements Serializable {
    public String type;
    public boolean show;
    public int index;

    @Override
    public String toString() {
        // Prints all three fields, for example DefTableShrink{type='x', show=true, index=2}.
        return "DefTableShrink{" +
                "type='" + type + '\'' +
                ", show=" + show +
                ", index=" + index +
                '}';
    }
}
