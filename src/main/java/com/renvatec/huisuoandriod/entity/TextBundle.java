package com.renvatec.huisuoandriod.entity;

/**
 * Holds five unrelated string slots, all null until a caller sets them.
 */
public final class TextBundle {

   public String first;
   public String second;
   public String third;
   public String fourth;
   public String fifth;
}
