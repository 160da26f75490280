/*
 * Integer ids for the data-binding variable names; DataBinderMapperImpl maps them back to names.
 */
package com.dorsabex.htmusic;

public class BR {
  public static final int _all = 0;

  public static final int itemEventHandler = 2;

  public static final int model = 3;

  public static final int viewHolder = 1;
}
