package com.belvivia.deo.model;

/**
 * A block's interaction: the slide to show and the reference to report. An item with a non-null
 * anchor gets extra scene handling in ViewRefreshTask.
 */
public final class Position
{public int target;
public int reference;
}
