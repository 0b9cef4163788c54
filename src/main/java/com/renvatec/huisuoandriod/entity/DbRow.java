package com.renvatec.huisuoandriod.entity;

import android.database.Cursor;

public final class DbRow {
   public int count;
   public boolean enabled;
   public int flag;
   public int id;
   public String name;
   public int order;
   public int status;

   public DbRow() {
      this.enabled = false;
   }

   /**
    * Reads by column position, so the query must select id, name, status, enabled, count, order
    * and flag in that order.
    */
   public DbRow(Cursor cursor) {
      this.id = cursor.getInt(0);
      this.name = cursor.getString(1);
      this.status = cursor.getInt(2);
      // Any non-zero value counts as enabled.
      this.enabled = cursor.getInt(3) != 0;
      this.count = cursor.getInt(4);
      this.order = cursor.getInt(5);
      this.flag = cursor.getInt(6);
   }
}
