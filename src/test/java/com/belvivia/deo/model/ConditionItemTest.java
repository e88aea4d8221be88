/*
 * Checks ConditionItem.evaluate, which compares a variable's value with the item's rules in order
 * and returns the resultId of the rule that holds, or 0. The value is looked up in a table under
 * "$12$" for variableId 12. When the table lacks it, the value comes from the item's url on the
 * service.
 */
package com.belvivia.deo.model;

import com.belvivia.deo.Support;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A dynamic block picks its media by comparing a variable, or a number at a url, with its rules. */
@RunWith(RobolectricTestRunner.class)
public class ConditionItemTest {

  /**
   * Builds a two-rule item: the tested operator and threshold give 7, followed by operator 4
   * giving 9, which catches the values the first rule rejects.
   */
  static ConditionItem item(int operator, double threshold) {
    ConditionItem item = new ConditionItem();
    item.variableId = 12;
    Condition condition = new Condition();
    condition.operator = operator;
    condition.threshold = threshold;
    condition.resultId = 7;
    Condition otherwise = new Condition();
    otherwise.operator = 4;
    otherwise.resultId = 9;
    item.conditions = new Condition[] {condition, otherwise};
    return item;
  }

  /**
   * A null value leaves the table empty, so evaluate must find the number elsewhere.
   */
  static int evaluate(ConditionItem item, String value) {
    Hashtable<String, String> variables = new Hashtable<String, String>();
    if (value != null) {
      variables.put("$12$", value);
    }
    return item.evaluate(RuntimeEnvironment.getApplication(), variables);
  }

  @Test
  public void eachOperatorComparesTheValueWithItsThreshold() {
    // "3,5" equals 3.5 under operator 0, so a decimal comma is read like a point, while "3.6"
    // falls through to 9. Operators 1 and 3 both hold for a smaller value and fail at 3.5;
    // operator 2 holds for 4 and fails at 3.5.
    assertEquals(7, evaluate(item(0, 3.5), "3,5"));
    assertEquals(9, evaluate(item(0, 3.5), "3.6"));
    assertEquals(7, evaluate(item(1, 3.5), "3"));
    assertEquals(9, evaluate(item(1, 3.5), "3.5"));
    assertEquals(7, evaluate(item(2, 3.5), "4"));
    assertEquals(9, evaluate(item(2, 3.5), "3.5"));
    assertEquals(7, evaluate(item(3, 3.5), "1"));
    assertEquals(9, evaluate(item(3, 3.5), "3.5"));
    assertEquals(7, evaluate(item(4, 0), "1"));
  }

  @Test
  public void aBadNumberOrNoRulesGiveNothing() {
    // "veel" is no number, and then even the operator-4 rule gives nothing: the result is 0.
    assertEquals(0, evaluate(item(0, 1), "veel"));
    ConditionItem empty = item(0, 1);
    // Null conditions also give 0 rather than an exception.
    empty.conditions = null;
    assertEquals(0, evaluate(empty, "1"));
  }

  @Test
  public void withoutTheVariableTheNumberComesFromItsUrl() throws Exception {
    Support.start();
    Support.login("demo@example.com");
    ConditionItem item = item(1, 10);
    // With no url and no variable there is nothing to compare, so the result is 0.
    assertEquals(0, evaluate(item, null));
    item.url = Support.service.serverUrl() + "/files/values/level.txt";
    // Once the url is set, the number read from the served file satisfies the first rule, giving
    // 7.
    assertEquals(7, evaluate(item, null));
  }
}
