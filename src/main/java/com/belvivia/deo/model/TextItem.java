package com.belvivia.deo.model;

import java.util.Objects;

/**
 * A TextItem represents a text view item.
 */
public final class TextItem extends ViewItem
{public String text;
public int fontSize;
/**
 * Matches only another TextItem with the same text and fontSize and matching base bounds.
 */
public final boolean isSameAs(ViewItem item)
{return (item instanceof TextItem&&Objects.equals(((TextItem)item).text,text)&&
	     ((TextItem)item).fontSize==fontSize&&super.isSameAs(item));}
}
