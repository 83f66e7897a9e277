/*
 * Formats byte counts as MB or GB strings and matches file names against extensions.
 */
package com.bririnex.phonetools;

public class FileUtil {

	public static String formatByteNumber(double byte2Format){
		double dividedValue = 1048576;
		
		double lastvalue = byte2Format/(dividedValue);
				
		String finalValue;
		
		// 1048576 bytes make one MB, and above 1024 MB the value switches to GB: 3221225472 bytes
		// gives 3072 MB, shown as 3.0 GB.
		if(lastvalue > 1024)
		{
			lastvalue =  lastvalue/1024;
			double rounded = Math.round(lastvalue * 100)/100.0;
			
			finalValue =  String.valueOf(rounded) + " GB"; 
		}
		else
		{
			double rounded = Math.round(lastvalue * 100)/100.0;
			finalValue = String.valueOf(rounded) + " MB";
		}
		return finalValue;
	}

	public static boolean validateExtension(String pExtensions[], String pName) {
		boolean result = false;
		
		// Case-insensitive suffix test; false for an empty array.
		for(int counter = 0; counter < pExtensions.length; counter++)
		{	
			if(pName.toLowerCase().endsWith(pExtensions[counter].toLowerCase()))
			{
				result = true;				
			}
		}
		
		return result;
	}
}
