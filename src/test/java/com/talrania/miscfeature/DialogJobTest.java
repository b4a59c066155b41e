/*
 * Checks the plug-in's dialogs through Robolectric's record of the latest dialog shown. The
 * progress dialog must show the given title and message and stop showing after hideProgressDialog.
 * Each alert button must send exactly one alertButtonClicked message, whose payload is that
 * button's label.
 */
package com.talrania.miscfeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DialogJobTest extends UnityHost {
	@Test
	public void progressDialogShowsTitleAndMessageThenHides() {
		_plugin.showProgressDialog("Saving", "Please wait");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Saving", shadowOf(dialog).getTitle().toString());
		assertEquals("Please wait", shadowOf(dialog).getMessage().toString());
		
		_plugin.hideProgressDialog();
		assertFalse(dialog.isShowing());
	}
	
	private String press(int button) {
		_plugin.showAlert("Quit?", "Your progress is saved.", "Yes", "No");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your progress is saved.", shadowOf(alert).getMessage().toString());
		// Cleared after the alert is shown, so only messages caused by the click are counted.
		UnityPlayer.messages.clear();
		alert.getButton(button).performClick();
		// Idling the main looper runs anything the click posted, so a message sent from queued
		// work is counted too.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, UnityPlayer.messages.size());
		return UnityPlayer.messages.get(0);
	}
	
	@Test
	public void eachAlertButtonSendsItsLabel() {
		assertEquals(MANAGER + "alertButtonClicked Yes", press(DialogInterface.BUTTON_POSITIVE));
		assertEquals(MANAGER + "alertButtonClicked No", press(DialogInterface.BUTTON_NEGATIVE));
	}
}
