/*
 * Two outcomes of a request. FAILURE has ordinal 0 and SUCCESS has ordinal 1.
 */
package com.solvonix.kvc.model;

public enum ResponseType {
    FAILURE, SUCCESS;
}
