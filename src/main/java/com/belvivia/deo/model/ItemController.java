package com.belvivia.deo.model;

/**
 * Maps a variable onto a block: values from minValue to maxValue become outputMin to outputMax for
 * the modifier of modifierType, animated over duration on a new board and altDuration on updates.
 */
public final class ItemController
{public int variableId;
public int minValue;
public int maxValue;
public int outputMin;
public int outputMax;
public int modifierType;
public float duration;
public float altDuration;
// NaN until the first reading, so any first value is applied.
public double currentValue=Double.NaN;
public long lastUpdate;
}
