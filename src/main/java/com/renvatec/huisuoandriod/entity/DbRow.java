package com.renvatec.huisuoandriod.entity;

import android.database.Cursor;

public final class DbRow {
   public int days;
   public boolean reviewed;
   public int words;
   public int id;
   public String date;
   public int count;
   public int time;

   public DbRow() {
      this.reviewed = false;
   }

   /**
    * Reads by column position, so the query must select id, date, time, reviewed, days, count
    * and words in that order.
    */
   public DbRow(Cursor cursor) {
      this.id = cursor.getInt(0);
      this.date = cursor.getString(1);
      this.time = cursor.getInt(2);
      // Any non-zero value counts as reviewed.
      this.reviewed = cursor.getInt(3) != 0;
      this.days = cursor.getInt(4);
      this.count = cursor.getInt(5);
      this.words = cursor.getInt(6);
   }
}
