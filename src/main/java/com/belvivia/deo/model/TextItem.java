package com.belvivia.deo.model;

import java.util.Objects;

/**
 * A TextItem represents a text view item.
 */
public final class TextItem extends ViewItem
{public String image;
public int mediaId;
/**
 * Matches only another TextItem with the same image and mediaId and matching base bounds.
 */
public final boolean isSameAs(ViewItem item)
{return (item instanceof TextItem&&Objects.equals(((TextItem)item).image,image)&&
	     ((TextItem)item).mediaId==mediaId&&super.isSameAs(item));}
}
