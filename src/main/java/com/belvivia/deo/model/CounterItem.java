package com.belvivia.deo.model;

/**
 * A CounterItem represents a view item holding a count.
 */
public final class CounterItem extends ViewItem
{public int shapeId;
/**
 * Matches only another CounterItem with the same shapeId and matching base bounds.
 */
public final boolean isSameAs(ViewItem item)
{return (item instanceof CounterItem&&((CounterItem)item).shapeId==shapeId&&super.isSameAs(item));}
}
