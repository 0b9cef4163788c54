package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import com.renvatec.huisuoandriod.entity.Ciku;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Ciku handed to ServiceDownload as a Parcelable comes back field for field. */
@RunWith(RobolectricTestRunner.class)
public class CikuParcelTest {
    @Test
    public void cikuSurvivesTheParcel() {
        Ciku ciku = new Ciku();
        ciku.id = 7;
        ciku.dbName = "ciku_05";
        ciku.name = "CET-4";
        ciku.url = "http://lexicon.example/ciku_05.zip";
        ciku.audioUrl = "http://lexicon.example/ciku_05_audio.zip";
        ciku.wordCount = 12;
        ciku.cikuSize = 300;
        ciku.audioSize = 900;
        Parcel parcel = Parcel.obtain();
        ciku.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Ciku back = (Ciku) Ciku.CREATOR.createFromParcel(parcel);
        assertEquals("ciku_05", back.dbName);
        assertEquals("CET-4", back.name);
        assertEquals("http://lexicon.example/ciku_05.zip", back.url);
        assertEquals("http://lexicon.example/ciku_05_audio.zip", back.audioUrl);
        assertEquals(12, back.wordCount);
        assertEquals(300, back.cikuSize);
        assertEquals(900, back.audioSize);
    }
}
