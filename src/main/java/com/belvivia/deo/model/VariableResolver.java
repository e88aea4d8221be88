/*
 * Resolves a key by looking it up in the variables table, giving the value cast to String, or an
 * empty string when the key is absent.
 */
package com.belvivia.deo.model;

import com.belvivia.deo.utility.StringResolver;

import java.util.Hashtable;

/**
 * A VariableResolver resolves variable names to their values.
 */
public final class VariableResolver implements StringResolver
{final private TextViewItem item;
final private Hashtable variables;
public VariableResolver(TextViewItem item,Hashtable variables)
{super();
 this.item=item;
 this.variables=variables;
}
@Override
public final String resolve(String key)
{return variables.containsKey(key)?(String)variables.get(key):"";}
}
