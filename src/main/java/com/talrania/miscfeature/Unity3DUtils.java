/*
 * Both methods look up UnityPlayer by name on every call and turn any reflection failure into a
 * log line. When the class or member is missing, getActivity returns null and a message is dropped
 * without an exception.
 */
package com.talrania.miscfeature;

import android.app.Activity;
import android.util.Log;

/**
 * Bridge to Unity's player class. It is reached by reflection, because the class comes from
 * Unity's own classes.jar and must not be compiled into the plug-in.
 */
public class Unity3DUtils {
	private static final String UNITY_PLAYER = "com.unity3d.player.UnityPlayer";
	
	/**
	 * The activity that Unity runs in.
	 */
	public static Activity getActivity() {
		try {
			return (Activity) Class.forName(UNITY_PLAYER).getField("currentActivity").get(null);
		} catch (Exception e) {
			Log.e("PPP", "could not reach the Unity activity: " + e);
			return null;
		}
	}
	
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		try {
			// The method is static, so invoke gets null as its target.
			Class.forName(UNITY_PLAYER).getMethod("UnitySendMessage", String.class, String.class, String.class).invoke(null, gameObject, methodName, message);
		} catch (Exception e) {
			Log.e("PPP", "could not send " + methodName + " to Unity: " + e);
		}
	}
}
