/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR builds a fresh empty
 * instance, so a parcel round trip always yields a blank item.
 */
package com.mivorio.dev623845.app843919;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
    private AudioItem()
    {
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel source)
        {
            return new AudioItem();
        }

        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
