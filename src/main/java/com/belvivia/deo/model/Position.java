package com.belvivia.deo.model;

/**
 * A plain coordinate pair. An item with a non-null anchor gets extra scene handling in
 * ViewRefreshTask.
 */
public final class Position
{public int x;
public int y;
}
