/*
 * List payload of FamilyRelation items; ListResponse handles null data and enhancement.
 */
package com.solbetra.remote.request;

import com.solbetra.model.FamilyRelation;
import com.solbetra.remote.base.ListResponse;

public class FamilyRelationsResponse extends ListResponse<FamilyRelation> {
}
