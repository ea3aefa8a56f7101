/*
 * Deprecated contract whose calls all take an f client: one returns an Intent, and the rest take a
 * string id, with one overload adding an int count; a_2 only extends j.
 */
package com.google.android.gms.games.a;

import android.content.Intent;

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.j;

@Deprecated
public abstract interface a
{
  public abstract Intent a(f client);
  
  public abstract void a(f client, String id);
  
  public abstract void a(f client, String id, int count);
  
  public abstract void b(f client, String id);
  
  @Deprecated
  public static abstract interface a_2
    extends j
  {}
}
