/*
 * Parcelable, self-typed c that exposes a d through b() and a b through c().
 */
package com.google.android.gms.games.f;

import android.os.Parcelable;

import com.google.android.gms.common.data.c;

public abstract interface a
  extends Parcelable, c<a>
{
  public abstract d b();
  
  public abstract b c();
}
