/*
 * Deprecated contract of three calls that take an f client and return a g result, along with the
 * nested result types those calls use.
 */
package com.google.android.gms.games.f;

@Deprecated
public abstract interface i
{
  /**
   * Inside i the simple names a, b and c mean the nested types, so the package's data interface
   * must be written fully qualified: g<a> here is the nested i.a, while the parameter is the
   * package-level a.
   */
  public abstract com.google.android.gms.common.api.g<a> a(com.google.android.gms.common.api.f client,
      com.google.android.gms.games.f.a data, f details);
  
  public abstract com.google.android.gms.common.api.g<c> a(com.google.android.gms.common.api.f client, String id,
      com.google.android.gms.games.f.a data);
  
  public abstract com.google.android.gms.common.api.g<c> a(com.google.android.gms.common.api.f client, String id,
      boolean flag);
  
  @Deprecated
  public static abstract interface b
    extends com.google.android.gms.common.api.i, com.google.android.gms.common.api.j
  {}
  
  @Deprecated
  public static abstract interface c
    extends com.google.android.gms.common.api.j
  {
    public abstract com.google.android.gms.games.f.a c();
    
    public abstract String d();
    
    public abstract com.google.android.gms.games.f.a e();
  }
  
  @Deprecated
  public static abstract interface a
    extends com.google.android.gms.common.api.j
  {}
}
