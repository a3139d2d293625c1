/*
 * Holds one offline instruction: a page URL, an optional base URL, a ttl and a level. It can
 * travel in two forms: as a Parcelable, used to pass lists in an Intent extra, and as a
 * pipe-separated string built by toString and read back by the String constructor.
 */
package com.amazon.uitoolkit.offline;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amazon.uitoolkit.logging.LogTags;

public class OfflineCommand implements Parcelable {

    public final String url;
    public final String baseUrl;
    public final long ttl;
    public final int level;

    public OfflineCommand(String url, long ttl, int level, @Nullable String baseUrl) {
        this.url = url;
        this.ttl = ttl;
        this.level = level;
        this.baseUrl = baseUrl;
    }

    /**
     * Used by Android to rebuild instances from a Parcel, for example when reading them back with
     * getParcelableArrayListExtra.
     */
    public static final Creator CREATOR = new Creator() {
        public OfflineCommand createFromParcel(Parcel in) {
            return new OfflineCommand(in);
        }

        public OfflineCommand[] newArray(int size) {
            return new OfflineCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in this order: a two-element string array, then the long, then
        // the int. The Parcel constructor must read them in exactly the same order.
        dest.writeStringArray(new String[]{url, baseUrl});
        dest.writeLong(ttl);
        dest.writeInt(level);
    }

    public OfflineCommand(Parcel in) {
        // The array length must match the two strings written, because readStringArray fills an
        // array of the length it is given.
        String[] data = new String[2];
        in.readStringArray(data);
        this.url = data[0];
        this.baseUrl = data[1];
        this.ttl = in.readLong();
        this.level = in.readInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // This format is parsed back by OfflineCommand(String). A "|" inside either URL breaks
        // that round trip; a null baseUrl is written as "null" and read back as null.
        return sb.append(this.url).append("|").append(this.baseUrl).append("|").append(this.ttl).append("|").append(this.level).toString();
    }

    public OfflineCommand(String everything) {
        String[] parts = everything.split("\\|");
        // For example, "a|null|60|2" gives url "a", baseUrl null, ttl 60 and level 2. Since split
        // drops trailing empty strings, a string with any other part count takes the fallback.
        // Non-numeric ttl or level text throws NumberFormatException out of the constructor.
        if (parts.length == 4) {
            this.url = parts[0];
            this.baseUrl = "null".equals(parts[1]) ? null : parts[1];
            this.ttl = Long.parseLong(parts[2]);
            this.level = Integer.parseInt(parts[3]);
        } else {
            Log.w(LogTags.OFFLINE_MODE, "Cannot create OfflineCommand with string: " + everything);
            // The fallback leaves baseUrl as "" rather than null.
            this.url = "";
            this.baseUrl = "";
            this.ttl = 0;
            this.level = 0;
        }
    }
}
