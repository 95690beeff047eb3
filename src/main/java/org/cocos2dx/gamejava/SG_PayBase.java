/*
 * Abstract payment base whose shared instance is created lazily as an SG_PayChannel, and whose
 * result methods hand purchase outcomes to native game code on the GL thread. Subclasses supply
 * product lookup, purchase and Xsolla shop behaviour.
 */
package org.cocos2dx.gamejava;

import android.support.v7.app.AppCompatActivity;

public abstract class SG_PayBase extends SG_SdkBase {

	protected AppCompatActivity mActivity;

	// single instance
	static SG_PayBase instance = null;

	// singleton
	public static SG_PayBase getInstance() {
		// The first call creates the SG_PayChannel; later calls return that same object.
		if (instance == null) {
			instance = new SG_PayChannel();
		}

		return instance;
	}

	public abstract void PayForProduct(String SKU);
	public abstract String getProductType(String SKU);
	public abstract String getProductPrice(String SKU);
	public abstract String isGetPriceDone();
	public abstract String isXsollaPay();
	public abstract void openXsollaShop(String strData, boolean rotateSetting);

	public void onBuySucc(final String FullJson, final String Signature, final String orderId, final String sku ) {
		// Parameters are final so the Runnable can capture them; the native call runs later on the
		// GL thread, not on the caller's thread.
		gamejava.instance.runOnGLThread(new Runnable() {
			public void run() {
				gamejava.nativeBuySucc(FullJson, Signature, orderId, sku);
			}
		});

	}

	public void onBuyFailed() {
		gamejava.instance.runOnGLThread(new Runnable() {
			public void run() {
				gamejava.nativeBuyFailed();
			}

		});

	}

	public void onXsollaPayCallback(final int resultCode, final String strObjId, final String strMsg) {
		gamejava.instance.runOnGLThread(new Runnable() {
			public void run() {
				gamejava.nativeXsollaPayCallback(resultCode, strObjId, strMsg);
			}

		});

	}
}
