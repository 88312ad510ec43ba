/*
 * List payload of Affiliate items, enhanced item by item through ListResponse.
 */
package com.solbetra.remote.request;

import com.solbetra.model.Affiliate;
import com.solbetra.remote.base.ListResponse;

public class AffiliatesResponse extends ListResponse<Affiliate>{
}
