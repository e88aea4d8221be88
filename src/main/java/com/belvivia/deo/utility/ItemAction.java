package com.belvivia.deo.utility;

/**
 * The type of an item's action.
 */
public interface ItemAction {
}
