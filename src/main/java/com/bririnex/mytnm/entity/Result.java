/*
 * Gson-mapped result: ENETS and UICC each hold T, N, M and stage strings, alongside the
 * localization, a list of T question strings, and single N and M question strings, all under
 * upper-case JSON keys.
 */
package com.bririnex.mytnm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    public static class ResultValue {
        public String T;
        public String N;
        public String M;
        public String stade;
    }

    @SerializedName("ENETS")
    public ResultValue ENETS;

    @SerializedName("UICC")
    public ResultValue UICC;

    @SerializedName("LOCALIZATION")
    public String localization;

    @SerializedName("TQUESTIONS")
    public List <String> tQuestions;

    @SerializedName("NQUESTIONS")
    public String nQuestion;

    @SerializedName("MQUESTIONS")
    public String mQuestion;
}
