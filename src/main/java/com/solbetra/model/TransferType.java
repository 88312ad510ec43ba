/*
 * Transfer kinds; Transfer compares its type string against RETURN, TRANSFER and
 * CONTRACT_EXTENSION.
 */
package com.solbetra.model;

public enum TransferType {

    LOAN,
    RETURN,
    CONTRACT_EXTENSION,
    SALE,
    TRANSFER

}
