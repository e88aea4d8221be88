package com.belvivia.deo.model;

/**
 * An TemplateConfig class represent the template configurations.
 */
public final class TemplateConfig
{public String title;
/**
 * A plain field holder with no behaviour; every value comes from whoever fills it.
 */
public String message;
public int width;
public int height;
public Page[] pages;
public int rotation;
public boolean highQuality;
}
