/*
 * Fixed set of transfer probability levels, from confirmed to doubtful.
 */
package com.solbetra.model;

public enum TransferProbability {

    CONFIRMED,
    RUMORED,
    DOUBTFUL

}
