/*
 * Holds integer positions read by Gson from JSON keys of the form 4_N, one field per key. If a key
 * is missing, the field keeps its starting value: -1 for the first three and 0 for the rest, so a
 * 0 can't be told apart from a missing key for those.
 */
package com.solmera.owl.modules.main.outside;

import com.google.gson.annotations.SerializedName;

public class RankingPosition {
    @SerializedName("4_4")
    public int slot4 = -1;
    @SerializedName("4_7")
    public int slot7 = -1;
    @SerializedName("4_3")
    public int slot3 = -1;
    @SerializedName("4_9")
    public int slot9;
    @SerializedName("4_2")
    public int slot2;
    @SerializedName("4_8")
    public int slot8;
    @SerializedName("4_14")
    public int slot14;
    @SerializedName("4_11")
    public int slot11;
    @SerializedName("4_10")
    public int slot10;
}
