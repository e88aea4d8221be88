package com.belvivia.deo.model;

/**
 * A LevelItem represents a view item holding a level value.
 */
public final class LevelItem extends ViewItem
{public int pieId;
/**
 * Matches only another LevelItem with the same pieId and matching base bounds.
 */
public final boolean isSameAs(ViewItem item)
{return (item instanceof LevelItem&&((LevelItem)item).pieId==pieId&&super.isSameAs(item));}
}
