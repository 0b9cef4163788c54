/*
 * Holds a word entry that sorts and compares by its text and travels as a Parcelable carrying only
 * word and interpretation.
 */
package com.renvatec.huisuoandriod.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ordering, equality and hash code depend only on the word text, so a null word throws
 * NullPointerException.
 */
public class Word implements Parcelable, Comparable {
   public static final Creator<Word> CREATOR = new WordCreator();
   public int id;
   public String interpretation;
   public String phoneticSymbol;
   public int rank;
   public String sample;
   public String source;
   public String word;

   @Override
   public int compareTo(Object other) {
      // Plain String ordering is case-sensitive, so uppercase letters sort before lowercase ones;
      // for example, "Zoo" comes before "apple".
      return this.word.compareTo(((Word)other).word);
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof Word && this.word.equals(((Word)other).word);
   }

   @Override
   public int hashCode() {
      return this.word.hashCode();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.word);
      parcel.writeString(this.interpretation);
   }

   @Override
   public String toString() {
      return "Word [word=" + this.word + ", interpretation=" + this.interpretation + ", pS=" + this.phoneticSymbol + ", id=" + this.id + "]";
   }
}
