/*
 * Sets up the main screen at launch and connects its GL view, UI controller, text field, sound,
 * touch input and gift listener to the engine bridge, then sends an authentication profile in the
 * background. The profile is built from the saved phone number, the device model, the package
 * version and the terms flag. requestPurchaceIAP buys the item held in the shared pID and reports
 * the item's price and the purchase result to the engine. It confirms the item to the engine only
 * when the purchase was paid.
 */
package com.rentevo.cartoonwars.gunner.cn;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.rentevo.cartoonwars.gunner.JNINatives;
import com.rentevo.cartoonwars.gunner.SharedActivity;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusTouch;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.ui.NeoUIControllerView;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.nexus2.xml.NexusUtils;
import com.rentevo.nexus2.xml.ProfileData;
import com.rentevo.nexus2.xml.ProfileSender;
import com.rentevo.ui.touch.WrapSharedMultiTouchInput;

import billing.StoreBilling;

/**
 * The launcher activity: shows the main screen and hands its parts to the engine bridge.
 */
public class GunnerActivity extends SharedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SharedActivity.onCreate reads its resources through myActivity
		myActivity = this;
		super.onCreate(savedInstanceState);

		// If the lookup fails, version is left as an empty string instead of keeping an old value.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		// saveDir is a shared builder, so it is cleared before the files path is appended; without
		// the reset, a second onCreate would join two paths into one.
		saveDir.setLength(0);
		saveDir.append(getFilesDir().getAbsolutePath());
		apkFilePath = getApplicationInfo().sourceDir;

		setContentView(R.layout.main);
		myView = (GL2JNIView) findViewById(R.id.GL2JNIView);
		uiViewControll = (NeoUIControllerView) findViewById(R.id.UIView01);
		// The engine's UI callbacks go to the controller from the layout, so setContentView must
		// run before this step.
		Natives.setUIListener(uiViewControll);
		uiEditText = (UIEditText) findViewById(R.id.text_edit);

		progressDialog = new Dialog(this);
		progressDialog.setContentView(R.layout.progressdialog);

		NexusSound.initialize(this);
		Natives.nexusTouch = new NexusTouch(this);
		WrapSharedMultiTouchInput.checkAvailable(this);
		RentevoGift.setRentevoGiftListener(this);

		initializeC2dm();

		ProfileSender sendProfile = new ProfileSender();
		// The profile uses the phone number saved earlier, not a fresh read, and passes the terms
		// flag as a byte.
		sendProfile.setProfileData(this, NexusUtils.getSavedPhoneNumber(this), Build.MODEL, version, (byte) ProfileData.isTermsAccepted(this));
		sendProfile.execute(ProfileSender.TYPE_AUTHENTICATION_BACKGROUND);
	}

	/** asks the store for pID and tells the engine its answer */
	@Override
	public void requestPurchaceIAP() {
		boolean paid = StoreBilling.requestPurchase(pID);
		// The price is parsed from itemCodeToPriceMap as a decimal string; a missing entry or a
		// non-numeric value makes parseInt throw before the engine is told anything.
		JNINatives.nativeDeposit(Integer.parseInt(itemCodeToPriceMap.get(pID)), paid);
		if (paid) {
			Natives.NativeResponseIAP(pID, pIdIndex);
		}
	}
}
