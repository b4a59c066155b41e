package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player class, which the engine provides in a game. Whoever runs the
 * plug-in sets currentActivity; each message is printed on one line and kept, in order, as
 * "gameObject methodName message".
 */
public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String> messages = new ArrayList<String>();
	
	/**
	 * Only prints and lists messages; Unity's delivers them to game objects.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		String line = gameObject + " " + methodName + " " + message;
		System.out.println(line);
		messages.add(line);
	}
}
