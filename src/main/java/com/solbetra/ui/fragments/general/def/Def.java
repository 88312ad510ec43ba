/*
 * Serializable base type carrying a title and path for its subclasses.
 */
package com.solbetra.ui.fragments.general.def;

import java.io.Serializable;

public class Def implements Serializable {
    public String title;
    public String path;
}
