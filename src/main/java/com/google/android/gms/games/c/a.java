/*
 * Deprecated contract taking an f client: one call returns an Intent for a string id, the other
 * passes an id with a long value; a_2 joins i and j.
 */
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;

@Deprecated
public abstract interface a
{
  public abstract Intent a(f client, String id);
  
  public abstract void a(f client, String id, long value);
  
  @Deprecated
  public static abstract interface a_2
    extends i, j
  {}
}
