/*
 * Gathers, once at construction, the details that describe this app install on this device: the
 * app id and version, the GCM registration id from GcmUtils, the OS release, the manufacturer
 * joined to the model by a space, and the default time-zone ID. The values are not refreshed
 * afterwards, and getId returns the client installation id passed in.
 */
package co.eldador.app.fokoud.models;

import android.content.Context;
import android.os.Build;

import co.eldador.app.utilities.GcmUtils;

import java.util.TimeZone;

public class Installation {
	private String appId = "co.eldador.app";
	private String timeZone, appVersion, deviceToken, deviceType, deviceVersion, clientInstallationId, deviceModel;

	public Installation(String clientInstallationId, Context context){
		deviceType = "android";
		appVersion = String.valueOf(14187);
		GcmUtils gcm = GcmUtils.getInstance(context);
		deviceToken = gcm.getRegistrationId();
		deviceVersion = Build.VERSION.RELEASE;
		deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
		timeZone = TimeZone.getDefault().getID();
		this.clientInstallationId = clientInstallationId;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getId() {
		return clientInstallationId;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

}
