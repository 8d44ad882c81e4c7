/*
 * Builds an identifying string of the form prefix/versionName_versionCode/Android/release/model
 * from the app's package info and the device's build values.
 */
package com.calrenor.finding.api;

import com.calrenor.finding.AppContext;

public class ApiClientHelper {

    
    public static String getUserAgent(AppContext appContext)
	{
		StringBuilder ua = new StringBuilder("OSChina.NET");
		ua.append('/'+appContext.getPackageInfo().versionName+'_'+appContext.getPackageInfo().versionCode);//App版本
		ua.append("/Android");//手机系统平台
		ua.append("/"+android.os.Build.VERSION.RELEASE);//手机系统版本
		ua.append("/"+android.os.Build.MODEL); //手机型号
		return ua.toString();
	}
}
