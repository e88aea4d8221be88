package com.belvivia.deo.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces every match of a regex by what the resolver gives for the whole match, e.g. "$12$".
 */
public final class RegexReplacer {
  private final Pattern pattern;

  public RegexReplacer(String regex) {
    this.pattern = Pattern.compile(regex);
  }

  public String replace(String text, StringResolver resolver) {
    Matcher matcher = pattern.matcher(text);
    StringBuffer result = new StringBuffer();
    while (matcher.find()) {
      matcher.appendReplacement(result, Matcher.quoteReplacement(resolver.resolve(matcher.group())));
    }
    matcher.appendTail(result);
    return result.toString();
  }
}
