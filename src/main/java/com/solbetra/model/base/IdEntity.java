/*
 * Serializable base carrying the string id, plus a helper that unescapes HTML, strips
 * pipe-delimited segments and trims.
 */
package com.solbetra.model.base;

import java.io.Serializable;

import org.apache.commons.lang3.StringEscapeUtils;

public abstract class IdEntity implements Serializable, Enhancable {

	public String id;

	protected String unescapeString(String name) {
		return name == null ? null : StringEscapeUtils.unescapeHtml4(name).replaceAll("\\|.*?\\|", "").trim();
	}

}
