/*
 * Sells Google Play in-app products through IabHelper and reports each outcome to the game through
 * SG_PayBase.instance. onCreate builds the helper and starts setup; a successful setup queries
 * inventory for every SKU, which fills the price and SkuDetails maps, marks prices as ready and
 * consumes any purchases still owned. PayForProduct records the product in mInBuyProduct and
 * launches the purchase flow; onActivityResult must hand the activity result to the helper so that
 * mPurchaseFinishedListener fires and consumes a matching purchase. mConsumeFinishedMultiListener
 * turns each consume result into onBuySucc or onBuyFailed, so purchases owned from an earlier
 * session also reach onBuySucc after the inventory query. onDestroy disposes the helper and sets
 * it to null, and every callback checks for null before going on.
 */
package org.cocos2dx.gamejava;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SG_PayChannel extends SG_PayBase {

    final String s_AppKey_gp = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * Null until onCreate runs initGooglePlayIab, and null again after onDestroy; while it is null
	 * PayForProduct fails at once and each listener stops early.
	 */
	private IabHelper mHelper = null;
	
	/**
	 * SKU of the purchase in progress: set by PayForProduct, compared with the returned SKU in the
	 * purchase listener, and reset to empty only after a consume succeeds.
	 */
	String mInBuyProduct = "";
	
	/**
	 * Every SKU queried for prices and owned purchases; a product not listed here gets no price
	 * and is never consumed by the inventory pass.
	 */
	final String[] SKU = {
	            "com.cocobear.gaydorado.en.m.iap.tier1",    /* 0*/
	            "com.cocobear.gaydorado.en.m.iap.tier5",    /* 1*/
	            "com.cocobear.gaydorado.en.m.iap.tier8",    /* 2*/
	            "com.cocobear.gaydorado.en.m.iap.tier15",   /* 3*/
	            "com.cocobear.gaydorado.en.m.iap.tier30",   /* 4*/
	            "com.cocobear.gaydorado.en.m.iap.tier50",   /* 5*/
	            "com.cocobear.gaydorado.en.m.iap.tier60",   /* 6*/
	            "com.cocobear.gaydorado.en.m.iap.tier6mrzk",   /* 7*/
	            "com.cocobear.gaydorado.en.m.iap.tier12mrzk",  /* 8*/
	            "com.cocobear.gaydorado.en.m.iap.tier6mrzkyk",  /* 9*/
	            "com.cocobear.gaydorado.en.m.iap.tier12mrzkyk", /*10*/
	            "com.cocobear.gaydorado.en.m.iap.tier6zk",  /*11*/
	            "com.cocobear.gaydorado.en.m.iap.tier25yk", /*12*/
	            "com.cocobear.gaydorado.en.m.iap.tier12szzs", /*13*/
	            "com.cocobear.gaydorado.en.m.iap.tier18szzs", /*14*/
	            "com.cocobear.gaydorado.en.m.iap.tier25szzs", /*15*/
	            "com.cocobear.gaydorado.en.m.iap.tier30szzs", /*16*/
	            "com.cocobear.gaydorado.en.m.iap.tier45szzs", /*17*/
	            "com.cocobear.gaydorado.en.m.iap.tier68szzs", /*18*/
	            "com.cocobear.gaydorado.en.m.iap.sp3.tier50", /*19*/
	            "com.cocobear.gaydorado.en.m.iap.mc3.tier50", /*20*/
	            "com.cocobear.gaydorado.en.m.iap.gc.tier1" /*21*/
	};
	/**
	 * SKU to localized price string, rebuilt on each successful inventory query and empty before
	 * the first one.
	 */
	HashMap<String,String> mPriceMap = new HashMap<>();
	/**
	 * SKU to its SkuDetails, filled together with mPriceMap; getProductType reads the currency
	 * code from it.
	 */
	HashMap<String,SkuDetails> mSkuMap= new HashMap<>();

	public final String TAG = "IABHELPER";
	
	@Override
	public void PayForProduct(String productID) {
		Log.i(TAG, "PayForProduct [" + productID + "]");
		
		// Without a helper (onCreate not yet run, or after onDestroy) the buy is reported as
		// failed right away instead of throwing.
		if(mHelper == null) {
			Log.e(TAG, "NO HELPER");
			instance.onBuyFailed();
			return;
		}
		// When the helper reports no subscription support the buy is refused: a toast is posted to
		// the UI thread and onBuyFailed runs immediately.
		if (!mHelper.subscriptionsSupported()) {
			Log.e(TAG, "SUBSCRIPTIONS ARE NOT SUPPORTED");
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Toast.makeText(gamejava.getContext(), "Google Billing Service is not available...", Toast.LENGTH_SHORT).show();
                }
            });
			instance.onBuyFailed();
            return;
        }

		mInBuyProduct = productID;
		try {
			int requestID = 51800;
			for (int i = 0; i < SKU.length; i++) {
				if (mInBuyProduct == productID) {
					requestID += i;
				}		
			}
			// The result arrives later in mPurchaseFinishedListener, and only after
			// onActivityResult passes the activity result to the helper.
			mHelper.launchPurchaseFlow(instance.mActivity, productID, requestID, mPurchaseFinishedListener);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			instance.ToastInUIThread("Previous transaction was not finished yet, please wait");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getProductPrice(String proId) {
		String result = "";
		// Unknown SKUs, and every SKU before the inventory query has succeeded, give an empty
		// string, e.g. getProductPrice(SKU[0]) returns "" right after onCreate.
		if (mPriceMap.containsKey(proId)) {
			result = mPriceMap.get(proId);
		}
		return result;
	}

	@Override
	public String getProductType(String proId) {
		String result = "";
		if(mSkuMap.containsKey(proId))
		{
			// The value returned is the currency code of the SKU's price from SkuDetails, or empty
			// if the SKU is not in the map.
			result = mSkuMap.get(proId).getPriceCurrencyCode();
		}
		return result;
	}

	private void initGooglePlayIab() {
		// A helper kept from an earlier call is reused, so calling again only reruns setup.
		if (mHelper == null) {
			Log.d(TAG, "Creating IAB helper.");

			mHelper = new IabHelper(mActivity, s_AppKey_gp);

			if (mHelper == null) {
				return;
			}

			// enable debug logging (for a production application, you should set this to false).
			mHelper.enableDebugLogging(true);
		}
		
		Log.d(TAG, "Starting setup.");
        // Setup is asynchronous; the inventory query starts from its callback, so prices are
        // requested only once billing setup has finished.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                // After a failed setup nothing more happens: the maps stay empty and this class
                // never sets bGetPriceDone.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                } else {
                    Log.e(TAG, "SETUP SUCCESS");
                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    
                    List<String> l = new ArrayList<String>();
                    for (int i=0; i < SKU.length; i++)
                		 l.add(SKU[i]);
                    // The true flag asks for SKU details as well, which is what lets
                    // mGotInventoryListener fill the price maps.
                    mHelper.queryInventoryAsync(true, l, mGotInventoryListener);
                }
            }
        });
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            
            // Is it a failure?
            if (result.isFailure()) {
            	Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            
        	String p = "";
            
            List<Purchase> lsPurch = new ArrayList<Purchase>();
            
            // Both maps are cleared first so a repeated query leaves no old entry for a SKU that
            // is no longer returned.
            mPriceMap.clear();
            mSkuMap.clear();
            
            for (int i = 0; i < SKU.length; i++) {
            	SkuDetails sd = inventory.getSkuDetails(SKU[i]);
            	if(sd != null)
            	{
            		p = sd.getPrice();
                    Log.d(TAG,"SKU price is " + p);
            		mPriceMap.put(SKU[i], p);
            		mSkuMap.put(SKU[i], sd);
            	}
            	else
            	{            		
            		Log.d(TAG,"SKU price is null");
            	}

            	// Each purchase still owned is collected for consumption; in this class only a
            	// consume leads to onBuySucc, so items owned from a previous session are delivered
            	// here.
            	Purchase purch = inventory.getPurchase(SKU[i]);
            	if (purch != null) {
            		Log.d(TAG, "consume in query " + purch.getSku());
            		lsPurch.add(purch);
            	}
			}

            // The ready flag is set on the UI thread while the native notice goes through
            // runOnGLThread; both happen only when the query succeeded.
            gamejava.instance.runOnUiThread(new Runnable() {
                public void run() {
                    gamejava.bGetPriceDone = true;
                }
            });
            
            gamejava.instance.runOnGLThread(new Runnable() {
                public void run() {
                	gamejava.nativeSetPriceInfoDone();
                }
            });
		
            // All owned purchases are consumed in one batch, and mConsumeFinishedMultiListener
            // reports each result.
            if(lsPurch.size() > 0) {				
            	mHelper.consumeAsync(lsPurch, mConsumeFinishedMultiListener);
            }
		}
	};

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, report failure
            if (mHelper == null)
            {
				// After onDestroy the purchase is reported as failed, posted through runOnGLThread
				// like every other outcome.
				gamejava.instance.runOnGLThread(new Runnable() {
					public void run() {
						SG_PayBase.instance.onBuyFailed();
					}
				});
				return;
            }
            
            if (result.isSuccess())
            {
                Log.d(TAG, "Purchase successful. " + mInBuyProduct + " " + purchase.getSku());
                // A successful purchase whose SKU differs from mInBuyProduct is neither consumed
                // nor reported, so no buy callback fires for it here.
                if(purchase.getSku().equals(mInBuyProduct))
                {
                	List<Purchase> listPurch = new ArrayList<Purchase>();
                	listPurch.add(purchase);
                	Log.d(TAG, "consume in pruchase " + purchase.getSku());
                	mHelper.consumeAsync(listPurch, mConsumeFinishedMultiListener);
                }
    			return;
            } 
            else 
            {
            	Log.d(TAG, "Purchase failed. " + mInBuyProduct);
            	// For response -1002 only the message is logged and no onBuyFailed is posted;
            	// every other failure posts onBuyFailed.
            	if(result.getResponse() == -1002)
            	{
            		Log.d(TAG, "Purchase failed. " + result.getMessage());
            	}
            	else
            	{
            		gamejava.instance.runOnGLThread(new Runnable() {
    					public void run() {
    						SG_PayBase.instance.onBuyFailed();
    					}
    				});
    				return;
            	}
            }
		}
    };

    /**
     * Receives parallel lists: results.get(i) is the outcome of consuming purchases.get(i).
     */
    IabHelper.OnConsumeMultiFinishedListener mConsumeFinishedMultiListener = new IabHelper.OnConsumeMultiFinishedListener(){
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
        	// If the helper was disposed, a single onBuyFailed is posted for the whole batch.
        	if (mHelper == null)
        	{
				gamejava.instance.runOnGLThread(new Runnable() {
					public void run() {
						SG_PayBase.instance.onBuyFailed();
					}
				});
				return;
        	}
        	
        	for (int i=0; i < purchases.size(); i++) {
        		Purchase purchase = purchases.get(i);
        		IabResult result = results.get(i);
                Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                if (result.isSuccess()) {
                    // We can play more of the item we just bought!
                    Log.i(TAG, "consume succ: " + purchase.getSku());
                    final String strSku = purchase.getSku();
                    final String orderIdByGoogle = purchase.getOrderId();
                    Log.e(TAG, "--orderIdByGoogle: " + purchase.getOrderId());
                    // These raw values are the fallback: if UTF-8 encoding or Base64 throws,
                    // onBuySucc still receives the unencoded JSON and signature.
                    String strJson_Temp = purchase.getOriginalJson();
                    String strSign_Temp = purchase.getSignature();
                    try{
                        String strInput = purchase.getOriginalJson();
                        String strSign = purchase.getSignature();
                        
                        // The purchase JSON and the signature are each turned into UTF-8 bytes and
                        // then Base64-encoded before being passed on.
                        byte[] jsonBytes = strInput.getBytes("utf-8");
                        byte[] signBytes = strSign.getBytes("utf-8");
                        
                        strJson_Temp = com.example.android.trivialdrivesample.util.Base64.encode(jsonBytes);
                        strSign_Temp = com.example.android.trivialdrivesample.util.Base64.encode(signBytes);
                    }catch(Exception e){
                    	e.printStackTrace();
                    }
                    // Copied into final locals so the Runnable below can capture them.
                    final String FullJson = strJson_Temp;
                    final String Signature = strSign_Temp;
                    
                    gamejava.instance.runOnGLThread(new Runnable() {
                        public void run() {
                            SG_PayBase.instance.onBuySucc(FullJson, Signature, orderIdByGoogle, strSku);
                        }
                    });

                    // Cleared only when a consume succeeds; a failed consume leaves it set.
                    mInBuyProduct = "";
                } else {
                    // One onBuyFailed is posted per failed consume, so a batch can report several
                    // failures.
                    Log.i(TAG, "consume failed: " + mInBuyProduct);
                    gamejava.instance.runOnGLThread(new Runnable() {
                        public void run() {
                            SG_PayBase.instance.onBuyFailed();
                        }
                    });
                }
        	}
		}
    };

    @Override
    public void onCreate(AppCompatActivity activity) {
        // mActivity must be set before initGooglePlayIab, which passes it to the IabHelper
        // constructor.
        mActivity = activity;
        initGooglePlayIab();
    }

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void openXsollaShop(String token, boolean isTestPayment) {
		
	}

	@Override
	public String isGetPriceDone() {
		// Returned as the string "true" or "false"; in this class the flag is set only by a
		// successful inventory query.
		return gamejava.bGetPriceDone?"true":"false";
	}

	@Override
	public String isXsollaPay() {
		return "false";
	}

	@Override
	public void onDestroy() {
		// The helper is set to null even if dispose throws, so pending listeners see null and
		// stop.
		try {
			if(mHelper != null)
				mHelper.dispose();
			mHelper = null;
		} catch (Exception e) {
			mHelper = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The purchase flow can finish only through this call; exceptions from the helper are
			// printed and swallowed.
			if (mHelper != null) mHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
