package com.belvivia.deo.model;

/**
 * A ScoreItem represents a view item holding a score value.
 */
public final class ScoreItem extends ViewItem
{public int chartId;
/**
 * Matches only another ScoreItem with the same chartId and matching base bounds.
 */
public final boolean isSameAs(ViewItem item)
{return (item instanceof ScoreItem&&((ScoreItem)item).chartId==chartId&&super.isSameAs(item));}
}
