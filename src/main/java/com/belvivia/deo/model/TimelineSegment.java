package com.belvivia.deo.model;

/**
 * A rule of a page: the variable variableId compared with threshold by operator, with
 * Condition's operator codes.
 */
public final class TimelineSegment
{public double threshold;
public int variableId;
public int operator;
}
