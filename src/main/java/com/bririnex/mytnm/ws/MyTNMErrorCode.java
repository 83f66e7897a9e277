/*
 * Adds this app's web-service error codes to those of ErrorCode as string constants whose values
 * match their own names. An error code string from a response can therefore be compared with them
 * using equals. The class declares no methods or state of its own; it only groups these names and
 * inherits whatever ErrorCode provides.
 */
package com.bririnex.mytnm.ws;

import com.bririnex.phonetools.ErrorCode;

public class MyTNMErrorCode extends ErrorCode{    
    public static final String NotMethodFound = "NotMethodFound";
    public static final String NotGameZoneFound = "NotGameZoneFound";
    public static final String NotStoreFound = "NotStoreFound";
    public static final String NotPremiumFound = "NotPremiumFound";
    public static final String NotCadeauxImagePathFound = "NotCadeauxImagePathFound"; 
    public static final String NotLegalMentionsFound = "NotLegalMentionsFound";
    public static final String SaveFormDataTimeOut = "SaveFormDataTimeOut";
    public static final String SendEmailFailed = "SendEmailFailed";
    public static final String NotAvailiblePremium = "NotAvailiblePremium";
    public static final String InvalidParameterName = "InvalidParameterName";
    public static final String Unknown = "Unknown";
    public static final String NotPossibleFreePremium = "NotPossibleFreePremium";
    public static final String NotValidDateForPlay = "NotValidDateForPlay";
    public static final String AwardNotFound = "AwardNotFound";
    public static final String PremiumUniqueIdentifierWrong = "PremiumUniqueIdentifierWrong";
    public static final String UserEmailAlreadyWon = "UserEmailAlreadyWon"; 
}
