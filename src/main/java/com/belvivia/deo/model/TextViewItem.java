/*
 * Holds the text and style of a text item. wrapText rebuilds a paragraph line by line for a width
 * limit, and isSameAs compares the text, the url and the style fields along with the base bounds.
 */
package com.belvivia.deo.model;

import java.util.Objects;

import org.andengine.opengl.a.a_2;

/**
 * A TextViewItem represents a styled text view item.
 */
public final class TextViewItem extends ViewItem
{public boolean bold;
public boolean underline;
public boolean italic;
public String color;
public int fontSize;
public int fontId;
public String fontName;
public String text;
public String url;
public int letterSpacing=0;
public String align;
public int lineSpacing=0;
public final static String wrapText(a_2 font,String paragraph,float maxWidth)
{if(paragraph.contains(" "))
 {StringBuilder finalText=new StringBuilder();
  boolean first=true;
  for(String text: paragraph.split("\n"))
  {if(first){first=false;}
  else
   finalText.append('\n');
  String[] words=text.split(" ");
  StringBuilder line=new StringBuilder();
  for(int i=0;i<words.length;i++)
  {if(line.length()!=0&&org.andengine.opengl.a.d.a(font,line.toString()+words[i])>maxWidth)
   {finalText.append(line).append('\n');line=new StringBuilder();}
   if(line.length()==0){line.append(words[i]);}
   else
   line.append(' ').append(words[i]);
   if(i==words.length-1)
    finalText.append(line);
  }
 }
  paragraph=finalText.toString();
 }
 return paragraph;
}
/**
 * Every listed style field must match, plus the base bounds. underline and lineSpacing are not compared.
 */
public final boolean isSameAs(ViewItem item)
{boolean result=false;
 if(item instanceof TextViewItem)
 {TextViewItem textItem=(TextViewItem)item;
  if(Objects.equals(textItem.text,text)&&
	 Objects.equals(textItem.url,url)&&
	 textItem.bold==bold&&
	 textItem.italic==italic&&
	 textItem.fontSize==fontSize&&
	 Objects.equals(textItem.fontName,fontName)&&
	 textItem.fontId==fontId&&
	 Objects.equals(textItem.color,color)&&
	 Objects.equals(textItem.align,align)&&
	 textItem.letterSpacing==letterSpacing&&super.isSameAs(item))
	 result=true;
 }
 return result;
}
}
