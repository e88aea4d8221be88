/*
 * Picks a result id for an item from a numeric value and an ordered list of conditions. evaluate
 * reads the value from dataCache under "$" + variableId + "$", or else loads it from url. It then
 * returns the resultId of the first condition that holds, or 0 when none holds, the value is
 * missing, or parsing fails. isSameAs compares the variable, the url, each condition in order, and
 * the base bounds.
 */
package com.belvivia.deo.model;

import android.content.Context;

import com.belvivia.deo.net.ServiceClient;

import java.util.Hashtable;

/**
 * A ConditionItem represents a view item whose result depends on a list of conditions.
 */
public final class ConditionItem extends ViewItem
{public Condition[] conditions=null;
public int variableId=0;
public String url="";
public final int evaluate(Context context,Hashtable dataCache)
{int id=0;
 try
 {if(conditions==null)
   return id;
  String data=(String)dataCache.get("$"+String.valueOf(variableId)+"$");
  double valueDecimal;
  // Cache values may use a decimal comma, so "3,5" becomes 3.5. With conditions less-than 2 then
  // greater-than 3, evaluate returns the second resultId.
  if(data!=null)
   valueDecimal=Double.parseDouble((data).replace(",","."));
  else if(url.length()!=0)
  {
   byte[] temp= ServiceClient.loadCachedBytes(context,url,10);
   if(temp==null)
    return id;
   data=new String(temp);
   // The loaded text is parsed without the comma swap, so a text such as "3,5" fails here, lands
   // in the catch and yields 0.
   valueDecimal=Double.parseDouble((data));
  }
  else
   return id;

  for(Condition condition:conditions)
  {switch(condition.operator)
   {case 0: // equal
    if(condition.threshold==valueDecimal)
     return condition.resultId;
    break;
    case 1: // less than
     if(valueDecimal<condition.threshold)
      return condition.resultId;
     break;
    case 2: // greater than
     if(valueDecimal>condition.threshold)
      return condition.resultId;
     break;
    case 3: // not equal
     if(condition.threshold!=valueDecimal)
      return condition.resultId;
     break;
    // Operator 4 matches any value, so conditions after it are never reached. An operator outside
    // 0 to 4 matches nothing.
    case 4: // otherwise
     return condition.resultId;
   }
  }
 }
 catch(Exception ex)
 {}
 return id;
}
public final boolean isSameAs(ViewItem item)
{boolean result=false;
 if(item instanceof ConditionItem)
 {ConditionItem condition=(ConditionItem)item;
  if(condition.variableId!=variableId||!condition.url.equals(url)||
     condition.conditions.length!=conditions.length)
   return result;
  for(int i=0;i<conditions.length;i++)
   if(conditions[i].operator!=condition.conditions[i].operator||
      conditions[i].threshold!=condition.conditions[i].threshold||
      conditions[i].resultId!=condition.conditions[i].resultId)
    return result;
  result=super.isSameAs(item);
 }
 return result;
}
}
