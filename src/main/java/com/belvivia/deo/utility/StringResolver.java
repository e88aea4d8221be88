package com.belvivia.deo.utility;

/**
 * Gives the text that stands in for a key.
 */
public interface StringResolver {
  String resolve(String key);
}
