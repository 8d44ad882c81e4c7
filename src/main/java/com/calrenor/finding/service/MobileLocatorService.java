package com.calrenor.finding.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 手机定位服务
 */
public class MobileLocatorService extends Service {

	/**
	 * onBind always throws, so clients cannot bind to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// TODO: Return the communication channel to the service.
		throw new UnsupportedOperationException("Not yet implemented");
	}

}
