/*
 * Rebuilds a Word from a Parcel, reading word and then interpretation as Word.writeToParcel writes
 * them; every other field keeps its default.
 */
package com.renvatec.huisuoandriod.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class WordCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      Word word = new Word();
      word.word = parcel.readString();
      word.interpretation = parcel.readString();
      return word;
   }

   @Override
   public final Object[] newArray(int size) {
      return new Word[size];
   }
}
