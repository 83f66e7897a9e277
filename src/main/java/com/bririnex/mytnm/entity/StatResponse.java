/*
 * Holds one statistics entry for Gson, with each field mapped to the snake_case JSON key in its
 * annotation.
 */
package com.bririnex.mytnm.entity;

import com.google.gson.annotations.SerializedName;

public class StatResponse {

	/**
	 * The enum names four kinds of statistic.
	 */
	public static enum StatType {
		CALCULATION,
		EMAIL_CALCULATION,
		EMAIL_COMMENTARY,
		SOCIAL_NETWORK
	}
	
	@SerializedName("stat_type")
	public String statType;
	@SerializedName("device_type")
	public String deviceType;
	@SerializedName("device_id")
	public String deviceId;
	@SerializedName("extra_info")
	public String extraInfo;
	@SerializedName("generated_at")
	public String generatedDate;
}
