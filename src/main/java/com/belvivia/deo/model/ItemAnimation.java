/*
 * Holds one entrance or exit effect and builds it as a single modifier for a sprite at the given
 * bounds. createModifier picks an easing from codes 0 to 8, then takes the enabled effects in
 * order. The first effect becomes the modifier, and each later one is wrapped together with the
 * result so far in a new org.andengine.c.a.h. With out true, every effect gets the same start and
 * end values as on entry, in swapped order.
 */
package com.belvivia.deo.model;

public final class ItemAnimation
{
public double duration=1;
public double delay;
public boolean slide;
public boolean fade;
public boolean rotate;
public boolean scaleHeight;
public boolean scaleWidth;
public int easing;
public int slideDistanceX;
public int slideDistanceY;
public int rotation;

public final org.andengine.c.a.f createModifier(int[] bounds,boolean out,boolean skipFade)
{	boolean created=false;
	org.andengine.f.h.a.s easingFunction=null;
	// Any easing code outside 0 to 8 leaves easingFunction null, and that null is passed to every
	// effect.
	switch(easing)
	{case 0:easingFunction=org.andengine.f.h.a.n.a();break;
	case 1:easingFunction=org.andengine.f.h.a.l.a();break;
	case 2:easingFunction=org.andengine.f.h.a.b.a();break;
	case 3:easingFunction=org.andengine.f.h.a.f.a();break;
	case 4:easingFunction=org.andengine.f.h.a.d.a();break;
	case 5:easingFunction=org.andengine.f.h.a.h.a();break;
	case 6:easingFunction=org.andengine.f.h.a.j.a();break;
	case 7:easingFunction=org.andengine.f.h.a.o.a();break;
	case 8:easingFunction=org.andengine.f.h.a.q.a();break;}
	// This placeholder is never returned as is: when no effect is enabled, created stays false and
	// the method returns null.
	org.andengine.c.a.f modifier=new org.andengine.c.a.g();
	// Enabled effects are combined in the fixed order slide, fade, rotate, scaleHeight, scaleWidth.
	if(!out)
	{if(slide)
	 {created=true;
		 // With bounds[0] 100 and slideDistanceX 50, the entrance slide gets 150 and then 100, and
		 // the exit branch gets 100 and then 150.
		 modifier=new org.andengine.c.a.g((float)duration,
		  bounds[0]+slideDistanceX,bounds[0],
		  bounds[1]+slideDistanceY,bounds[1],
		  easingFunction);
	 }
	 // skipFade is honoured only on entry; the exit fade below ignores it.
	 if(fade&&!skipFade)
	 {org.andengine.c.a.f childModifier=new org.andengine.c.a.a((float)duration,0,1,easingFunction);
	  if(!created)
	  {created=true;
	   modifier=childModifier;
	  }
	  else
	   modifier=new org.andengine.c.a.h(modifier,childModifier);
	 }
	 if(rotate)
	 {org.andengine.c.a.f childModifier=new org.andengine.c.a.i((float)duration,rotation,0,easingFunction);
	  if(!created)
	  {created=true;
	   modifier=childModifier;
	  }
	  else
	   modifier=new org.andengine.c.a.h(modifier,childModifier);
	 }
	 if(scaleHeight)
	 {org.andengine.c.a.f childModifier=new org.andengine.c.a.j((float)duration,1,1,0,1,easingFunction);
	  if(!created)
	  {created=true;
	   modifier=childModifier;
	  }
	  else
	   modifier=new org.andengine.c.a.h(modifier,childModifier);
	 }
	 if(scaleWidth)
	 {org.andengine.c.a.f childModifier=new org.andengine.c.a.j((float)duration,0,1,1,1,easingFunction);
	  if(!created)
	  {created=true;
	   modifier=childModifier;
	  }
	  else
	   modifier=new org.andengine.c.a.h(modifier,childModifier);
	 }
	 // A positive delay wraps the effects in an org.andengine.c.a.k whose first part is an
	 // org.andengine.c.a.b built from the delay. A delay of 0 or less adds nothing.
	 if(created&&delay>0)
	  modifier=new org.andengine.c.a.k(new org.andengine.c.a.b((float)delay),modifier);
	}
	else
	{if(slide)
	 {created=true;
		 modifier=new org.andengine.c.a.g((float)duration,
		  bounds[0],bounds[0]+slideDistanceX,
		  bounds[1],bounds[1]+slideDistanceY,
		  easingFunction);
	 }
	 if(fade)
	 {org.andengine.c.a.f childModifier=new org.andengine.c.a.a((float)duration,1,0,easingFunction);
	  if(!created)
	  {created=true;
	   modifier=childModifier;
	  }
	  else
	   modifier=new org.andengine.c.a.h(modifier,childModifier);
	 }
	 if(rotate)
	 {org.andengine.c.a.f childModifier=new org.andengine.c.a.i((float)duration,0,rotation,easingFunction);
	  if(!created)
	  {created=true;
	   modifier=childModifier;
	  }
	  else
	   modifier=new org.andengine.c.a.h(modifier,childModifier);
	 }
	 if(scaleHeight)
	 {org.andengine.c.a.f childModifier=new org.andengine.c.a.j((float)duration,1,1,1,0,easingFunction);
	  if(!created)
	  {created=true;
	   modifier=childModifier;
	  }
	  else
	   modifier=new org.andengine.c.a.h(modifier,childModifier);
	 }
	 if(scaleWidth)
	 {org.andengine.c.a.f childModifier=new org.andengine.c.a.j((float)duration,1,0,1,1,easingFunction);
	  if(!created)
	  {created=true;
	   modifier=childModifier;
	  }
	  else
	   modifier=new org.andengine.c.a.h(modifier,childModifier);
	 }
	 if(created&&delay>0)
	  modifier=new org.andengine.c.a.k(new org.andengine.c.a.b((float)delay),modifier);
	}
	if(!created)
	 modifier=null;
	return modifier;
}
}
