package com.belvivia.deo.model;

/**
 * A Condition compares a value with a threshold and yields a result id.
 */
public final class Condition
{public int operator;
/**
 * operator uses the codes in ConditionItem.evaluate, and resultId is returned on a match.
 */
public double threshold;
public int resultId;
}
