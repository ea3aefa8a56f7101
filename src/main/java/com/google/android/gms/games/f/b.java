/*
 * Parcelable handle whose byte[] accessor d() may throw IOException; a(byte[]) reports its outcome
 * as a boolean.
 */
package com.google.android.gms.games.f;

import android.os.Parcelable;

import java.io.IOException;

public abstract interface b
  extends Parcelable
{
  public abstract com.google.android.gms.drive.d a();
  
  public abstract boolean a(byte[] data);
  
  public abstract void b();
  
  public abstract boolean c();
  
  public abstract byte[] d()
    throws IOException;
}
