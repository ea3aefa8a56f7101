/*
 * Immutable value implementing a that holds metadata, wrapped in a new g, together with contents.
 * c() hides contents whose own c() reports true by returning null in their place.
 */
package com.google.android.gms.games.f;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.z;
import com.google.android.gms.internal.qc;

import java.util.Arrays;

public final class c
  extends com.google.android.gms.games.internal.h
  implements a
{
  public static final Parcelable.Creator<c> CREATOR = new l();
  private final j b;
  private final g a;
  
  public c(d metadata, j contents)
  {
    this.a = new g(metadata);
    this.b = contents;
  }
  
  /**
   * Answers with this instance, via d().
   */
  public final Object a()
  {
    return d();
  }
  
  public final d b()
  {
    return this.a;
  }
  
  public final b c()
  {
    if (this.b.c()) {
      return null;
    }
    return this.b;
  }
  
  public final a d()
  {
    return this;
  }
  
  /**
   * Compares b() and c() through z.a, so any two instances with equal metadata and hidden contents
   * on both sides are equal; hashCode uses the same two values, so equal objects hash alike.
   */
  public final boolean equals(Object other)
  {
    if ((other instanceof a))
    {
      if (this == other) {
        return true;
      }
      a that = (a)other;
      if ((z.a(that.b(), b())) && (z.a(that.c(), c()))) {
        return true;
      }
    }
    return false;
  }
  
  public final int hashCode()
  {
    return Arrays.hashCode(new Object[] { b(), c() });
  }
  
  public final String toString()
  {
    return z.a(this).a("Metadata", b()).a("HasContents", Boolean.valueOf(c() != null)).toString();
  }
  
  /**
   * Writes metadata as field 1 and contents as field 3 between the header from qc.a and its
   * closing call; contents go through c(), so hidden ones are passed as null.
   */
  public final void writeToParcel(Parcel parcel, int flags)
  {
    int header = qc.a(parcel);
    qc.a(parcel, 1, b(), flags, false);
    qc.a(parcel, 3, c(), flags, false);
    qc.a(parcel, header);
  }
}
