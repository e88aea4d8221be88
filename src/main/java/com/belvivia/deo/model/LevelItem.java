package com.belvivia.deo.model;

/**
 * A LevelItem represents a view item holding a level value.
 */
public final class LevelItem extends ViewItem
{public int level;
/**
 * Matches only another LevelItem with the same level and matching base bounds.
 */
public final boolean isSameAs(ViewItem item)
{return (item instanceof LevelItem&&((LevelItem)item).level==level&&super.isSameAs(item));}
}
