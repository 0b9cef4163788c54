/*
 * Rebuilds a Ciku from a Parcel by reading its eleven values in the order Ciku.writeToParcel
 * writes them; newArray gives a typed Ciku array for the Parcelable framework.
 */
package com.renvatec.huisuoandriod.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class CikuCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // Reordering any read shifts every later value into the wrong field, so this sequence must
      // track writeToParcel.
      Ciku ciku = new Ciku();
      ciku.id = parcel.readInt();
      ciku.dbName = parcel.readString();
      ciku.name = parcel.readString();
      ciku.wordCount = parcel.readInt();
      ciku.audioUrl = parcel.readString();
      ciku.url = parcel.readString();
      ciku.cikuSize = parcel.readInt();
      ciku.audioSize = parcel.readInt();
      ciku.type = parcel.readString();
      ciku.typeId = parcel.readInt();
      ciku.sequence = parcel.readInt();
      return ciku;
   }

   @Override
   public final Object[] newArray(int size) {
      return new Ciku[size];
   }
}
