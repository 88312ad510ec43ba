/*
 * List response whose data holds Draft items, with no extra fields.
 */
package com.solbetra.remote.response;

import com.solbetra.model.Draft;
import com.solbetra.remote.base.ListResponse;

public class DraftResponse extends ListResponse<Draft> {

}
