/*
 * Declares a binder interface and its a_2 stub, which registers itself under the IObjectWrapper
 * descriptor so that in-process lookups can find it.
 */
package com.google.android.gms.a;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.aca;

public abstract interface a
  extends IInterface
{
  public static class a_2
    extends aca
    implements a
  {
    public a_2()
    {
      attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
    }
    
    /**
     * Returns null for a null binder and the same object when the binder lives in this process;
     * otherwise it wraps the remote binder in b.
     */
    public static a a(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      if ((localInterface instanceof a)) {
        return (a)localInterface;
      }
      return new b(binder);
    }
  }
}
