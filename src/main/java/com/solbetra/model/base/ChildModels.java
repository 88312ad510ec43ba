/*
 * Static helpers that models use to enhance nested children while skipping nulls, and to replace a
 * null child lazily with a fresh instance.
 */
package com.solbetra.model.base;

import java.util.List;

public class ChildModels {

    public static void enhance(Enhancable... current) {
        for (Enhancable enhancable : current) {
            if (enhancable != null) {
                enhancable.enhance();
            }
        }
    }

    /**
     * A null list is skipped entirely, and null elements inside the list are skipped one by one.
     */
    public static void enhance(List<? extends Enhancable> current) {
        if (current != null) {
            for (Enhancable enhancable : current) {
                if (enhancable != null) {
                    enhancable.enhance();
                }
            }
        }
    }

    /**
     * Instantiates through the no-argument constructor and rethrows any reflective failure
     * unchecked, so callers never receive null.
     */
    public static <T> T handle(T current, Class<T> type) {
        try {
            return current == null ? type.newInstance() : current;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
