package com.belvivia.deo.model;

/**
 * An TimelineSegment segment represent the animations timeline in page.
 */
public final class TimelineSegment
{public double weight;
/**
 * A plain holder. Nothing here enforces any order between start and end.
 */
public int start;
public int end;
}
