/*
 * Extends BaseResponse with a list of integers read from the resultArray JSON key.
 */
package com.bririnex.mytnm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveFormResponse extends BaseResponse {

    @SerializedName("resultArray")
    public List <Integer> resultArray;
}
