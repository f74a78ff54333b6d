/*
 * Base activity that loads the native game library and gives the native side callbacks to show
 * toasts, dialogs and a web page, play sound and manage save files. Static fields hold the shared
 * purchase state and price lookup tables. Callbacks post their UI work through the static handler,
 * so they can be called off that handler's thread, and two of them block the caller on a
 * CountDownLatch until the user answers. A second handler, mHandler, turns messages from
 * background work, such as C2DM push registration and authorization checks, into dialogs or stored
 * preferences. The static myActivity must be assigned before onCreate or any callback runs,
 * because nearly every UI path dereferences it.
 */
package com.rentevo.cartoonwars.gunner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.cpi.RentevoGiftListener;
import com.rentevo.nexus2.ui.NeoUIControllerView;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.nexus2.xml.NexusTorchwood;
import com.rentevo.nexus2.xml.NexusUtils;
import com.rentevo.nexus2.xml.ProfileData;
import com.rentevo.nexus2.xml.ProfileSender;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the gift listener so offer rewards are delivered to onGetGift and failures to
 * onGetGiftFailed.
 */
public class SharedActivity extends Activity implements RentevoGiftListener{
	private final static int HND_ERR_CHECK_QUERY_COMPLETE=0x00004000;
	private final static int HND_ERR_CHECK_PURCHASE_COMPLETE=0x00008000;
	protected static final int INT_SOUND_VOLUME = 80;

	/**
	 * Maps negative network error codes to localized strings; onCreate fills it and
	 * showNetworkMessage(int) reads it.
	 */
	protected static Map<Integer, String> netMsgMap=new HashMap<Integer, String>(10);
	
	//gold item
	protected static Map<String, String> priceToGoldMap= new HashMap<String, String>(10); 
	/**
	 * All price maps are keyed by the whole-dollar tier as a decimal string: tier "5" gives
	 * "35,000 Gold" for display, 35000 as an int, "4.99" here and item code "cwgunnerf2p_4.99.",
	 * trailing dot included, which itemCodeToPriceMap keys must match exactly.
	 */
	protected static Map<String, String> priceToDollaMap= new HashMap<String, String>(10);
	protected static Map<String, String> itemCodeToPriceMap= new HashMap<String, String>(10); // ex) { item code , price }
	protected static Map<String, String> priceToItemCodeMap= new HashMap<String, String>(10); // ex) { price , item code }
	protected static Map<String, Integer> priceToGoldIntMap= new HashMap<String, Integer>(10);
	
	/**
	 * Shared latch registry keyed by integer and exposed through getCountDownLatchMap; nothing in
	 * this class adds entries to it.
	 */
	protected static ConcurrentMap<Integer, CountDownLatch> countDownLatchMap = new ConcurrentHashMap<Integer, CountDownLatch>();
	
	// inapppurchase
	protected static AtomicBoolean 	inAppPassed = new AtomicBoolean(false); 
	/**
	 * These atomics let purchase state written on one thread be seen by another; in this class
	 * they are reached only through the static getters and setters below.
	 */
	protected static AtomicBoolean 	inAppQueryDone = new AtomicBoolean(false); 
	protected static AtomicInteger	inAppResult = new AtomicInteger(0);	
	private final static int HANDLE_MESSAGE_TW = 20;
	/**
	 * Starts null; getVersion returns it and sendRegistraionID passes it to the profile sender as
	 * the app version.
	 */
	protected static String version = null;
	
	protected UIEditText uiEditText = null;
	/**
	 * May be null, in which case showLoadingDialog and hideLoadingDialog do nothing.
	 */
	protected Dialog progressDialog = null;
	protected GL2JNIView myView = null;
	
	protected String apkFilePath;
	protected static boolean 	bExit; // todo assert this can only be modified by one thread
	/**
	 * Cleared when the user confirms a purchase in showReconfirmDialog and restored to true on
	 * every onPause.
	 */
	protected static AtomicBoolean bBackKeyEffect = new AtomicBoolean(true);
	protected static AtomicBoolean bPrepaid = new AtomicBoolean(false);
	
	                
	/**
	 * Created once in the static initializer and released in onDestroy, so every instance shares
	 * the same sound object.
	 */
	protected static GunnerSound sound;
	/**
	 * Starts empty; its text is the directory that getDataFile returns and that deleteSaveFile and
	 * alert codes 22 and 23 work on.
	 */
	protected static StringBuilder saveDir;
	/**
	 * Null after class initialization; every UI callback dereferences it without a check, so it
	 * must be set first.
	 */
	protected static GunnerActivity myActivity;
	
	protected long backKeyDownTime = System.currentTimeMillis();

	// intialize handler for thread
	protected static Handler handler;

	protected static ProgressDialog dialog;

	public static NeoUIControllerView 	uiViewControll = null;
	public static String 				pID;
	/**
	 * -1 until a product index is assigned; pID is set from priceToItemCodeMap when a purchase is
	 * confirmed.
	 */
	public static int 					pIdIndex;
	public static String 				pName;

	/**
	 * Three 100-element arrays filled with random ints here and incremented by dummyCalculator on
	 * the scheduler thread.
	 */
	private static int[] gameCodeOne;
	private static int[] gameCodeTwo;
	private static int[] gameCodeThr;
	
	static {
		//item info
		priceToGoldMap.put("1", "6,000 Gold");
		priceToGoldMap.put("5", "35,000 Gold");
		priceToGoldMap.put("10", "80,000 Gold");
		priceToGoldMap.put("30", "280,000 Gold");
		priceToGoldMap.put("50", "550,000 Gold");
		priceToGoldMap.put("100", "1,250,000 Gold");
		
		priceToGoldIntMap.put("1", 6000);
		priceToGoldIntMap.put("5", 35000);
		priceToGoldIntMap.put("10", 80000);
		priceToGoldIntMap.put("30", 280000);
		priceToGoldIntMap.put("50", 550000);
		priceToGoldIntMap.put("100", 1250000);
		
		//item info
		priceToDollaMap.put("1", "0.99");
		priceToDollaMap.put("5", "4.99");
		priceToDollaMap.put("10", "9.99");
		priceToDollaMap.put("30", "29.99");
		priceToDollaMap.put("50", "49.99");
		priceToDollaMap.put("100", "99.99");

		//item code
		priceToItemCodeMap.put("1", "cwgunnerf2p_0.99.");
		priceToItemCodeMap.put("5", "cwgunnerf2p_4.99.");
		priceToItemCodeMap.put("10", "cwgunnerf2p_9.99.");
		priceToItemCodeMap.put("30", "cwgunnerf2p_29.99.");
		priceToItemCodeMap.put("50", "cwgunnerf2p_49.99.");
		priceToItemCodeMap.put("100", "cwgunnerf2p_99.99.");
		
		itemCodeToPriceMap.put("cwgunnerf2p_0.99.", "1");
		itemCodeToPriceMap.put("cwgunnerf2p_4.99.", "5");
		itemCodeToPriceMap.put("cwgunnerf2p_9.99.", "10");
		itemCodeToPriceMap.put("cwgunnerf2p_29.99.", "30");
		itemCodeToPriceMap.put("cwgunnerf2p_49.99.", "50");
		itemCodeToPriceMap.put("cwgunnerf2p_99.99.", "100");
		
		// The native library must be loaded before JNINatives is initialized; Class.forName forces
		// that initialization now, and any failure is rethrown so initialization of SharedActivity
		// itself fails.
		System.loadLibrary("gameDSO");
		
		try {
			Class.forName("com.rentevo.cartoonwars.gunner.JNINatives");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		bExit = false;
		sound = new GunnerSound();

		saveDir = new StringBuilder();

		myActivity = null;
		// Created during class initialization, so it is bound to the looper of the thread that
		// initialized this class; every handler.post below runs on that thread.
		handler = new Handler();

		dialog = null;

		uiViewControll = null;
		pID = null;
		pIdIndex = -1; 
		pName = null;

		gameCodeOne = new int[100];
		gameCodeTwo = new int[100];
		gameCodeThr = new int[100];

		Random random = new Random();

		// Each index receives three independent random values; the only later change is the
		// periodic increment in dummyCalculator.
		for (int idx = 0; idx < 100; idx++) {
			gameCodeOne[idx] = random.nextInt();
			gameCodeTwo[idx] = random.nextInt();
			gameCodeThr[idx] = random.nextInt();
		}
	
	}

	// ////////////////////////////////////////////////////////
	// [ activity life-cycle ]

	@Override
	protected void onPause() {
		// The net effect is that bBackKeyEffect is always true after a pause, undoing the false
		// set when a purchase was confirmed.
		if (bBackKeyEffect.get()== false) {
			bBackKeyEffect.set(true);
		}
		NexusSound.pauseBGMSound();
		if (myView != null) {
			myView.onPause();
		}
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		// doTorchwood runs on every resume, so each return to the activity starts a new check, not
		// only the first launch.
		super.onResume();

		if (myView != null) {
			myView.onResume();
		}

		doTorchwood();

		System.out.println("----------------------------------------------------");
		System.out.println("||\t\tonResume -");
		System.out.println("----------------------------------------------------");

		NexusSound.resumeBGMSound();

		// Makes the GL view focusable again, including in touch mode, so it can take input after
		// the activity returns.
		if (myView != null) {
			myView.setFocusableInTouchMode(true);
			myView.setFocusable(true);
		}
	}

	@Override
	protected void onDestroy() {
		// The exit flag is raised before sound and native teardown, so isExit already reports true
		// while shutdown runs.
		GunnerActivity.bExit=true;
		sound.release();
		JNINatives.nativeOnDestory();

		super.onDestroy();

		// updateChecker is released and cleared only when non-null; shutdownNow then stops the
		// dummyCalculator task scheduled when the instance was constructed.
		if (updateChecker != null) {
			updateChecker.releaseAll();
			updateChecker = null;
		}
		scheduler.shutdownNow();
		
		// Asks ActivityManager to restart this package as the final step, after all other cleanup.
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 
		am.restartPackage(getPackageName());
		
	}

	// ////////////////////////////////////////////////////////
	// activity life-cycle ]

	// ////////////////////////////////////////////////////////
	// [ Dialog message ]
	public void openUrl(final String url, final String params) {
		// All work is moved to the UI thread because it creates a dialog and a WebView; the caller
		// may be on any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// URLs with this literal prefix skip the web dialog and go straight to an external
				// VIEW intent; parse or launch failures are only printed.
				if (url != null && url.startsWith("tstore")) // 티스토어아이면 일로와~
				{
					try {
						Intent intent = Intent.getIntent(url);
						intent.setAction("android.intent.action.VIEW");
						GunnerActivity.getMyActivity().startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					// Any other URL, null included, is shown full-screen in a titleless dialog
					// holding a WebView, a progress bar and a text label from dialog_en.
					Dialog dialog = new Dialog(myActivity);
					dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_en);

					final WebView webView = (WebView) dialog.findViewById(R.id.rankwebview);
					final TextView textView = (TextView) dialog.findViewById(R.id.textView3);
					final ProgressBar progBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);

					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					webView.getSettings().setSupportZoom(true);
					// Pages that declare no charset are decoded as EUC-KR.
					webView.getSettings().setDefaultTextEncodingName("EUC-KR");

					webView.setWebChromeClient(new WebChromeClient() {
						public void onProgressChanged(WebView view, int progress) {
							// At 100 percent the progress bar and label are hidden; any lower
							// value shows them again.
							if (progress == 100) {
								progBar.setWillNotDraw(true);
								progBar.setVisibility(View.INVISIBLE);
								textView.setVisibility(View.INVISIBLE);
							} else {
								progBar.setWillNotDraw(false);
								progBar.setVisibility(View.VISIBLE);
								textView.setVisibility(View.VISIBLE);
							}
						}
					});

					webView.setWebViewClient(new WebViewClient() {
						// A load error clears the page, shows the poor-signal toast and closes the
						// dialog.
						public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
							webView.clearView();
							Toast.makeText(myActivity, R.string.alert_msg_network_signal_poor, Toast.LENGTH_LONG).show();
							dialog.dismiss();
						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// null, http and https links load inside the WebView; any other scheme
							// is parsed into a VIEW intent with component and selector cleared so
							// the system resolves the target from the URI, launched outside, and
							// then the dialog closes.
							if (url == null || url.startsWith("http") || url.startsWith("https")) {
								return false;
							} else {
								try {
									Intent intent = Intent.getIntent(url);
									intent.setAction("android.intent.action.VIEW");
									intent.setComponent(null);
									// Intent.setSelector exists only from API 15, hence the
									// version check.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
										intent.setSelector(null);
									}
									GunnerActivity.getMyActivity().startActivity(intent);
								} catch (URISyntaxException e) {
									e.printStackTrace();
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
								webView.clearView();
								dialog.dismiss();
							}
							return true;
						}
					});
					// History, form data and cache are cleared before each load, in line with the
					// no-cache mode set above.
					webView.clearHistory();

					webView.clearFormData();

					webView.clearCache(true);
					
					// Params are joined after a question mark: url "a/b" with params "x=1" loads
					// "a/b?x=1"; null, empty or blank params load the url unchanged.
					if (params != null && !params.equals("") && !params.trim().equals("")) {
						webView.loadUrl(url + "?" + params);
					} else {
						webView.loadUrl(url);
					}
					dialog.show();
				}
			}
		});
	}

	/****************************************************************************************
	 * returns the save directory; the file name is not used
	 ****************************************************************************************/
	public String getDataFile(String fileName) {
		return saveDir.toString();
	}

	// ////////////////////////////////////////////////////////
	// [ show toast : native method ]

	public void showToastNExit(final String _msg, final boolean _bExit) {
		// When _bExit is true, the flag is set before finish so isExit already returns true while
		// the activity closes.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(myActivity, _msg, Toast.LENGTH_LONG).show();
				if (_bExit) {
					bExit = true;
					myActivity.finish();
				}
			}
		});
	}

	// ////////////////////////////////////////////////////////
	// [ Network Message : native method ]

	public void showNetworkMessage(final int nMsg) {
		// Only codes put into netMsgMap in onCreate (-1 to -7 and -15000) produce a toast; any
		// other code, such as -8, shows nothing.
		System.out.println("showNetworkMessage 3");
		handler.post(new Runnable() {
			public void run() {
				if (netMsgMap.containsKey(nMsg)) {
					final String strMsg = netMsgMap.get(nMsg);
					Toast.makeText(myActivity, strMsg, Toast.LENGTH_LONG).show();					
				}
			}
		});
	}

	/**
	 * Shows the raw string in a non-cancelable dialog that closes only through OK.
	 */
	public void showNetworkMessage(final String strMsg) {
		System.out.println("showNetworkMessage 4");
		handler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
				builder.setMessage(strMsg);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.alert_msg_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	// ////////////////////////////////////////////////////////
	
	public void showDummy() {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(myActivity, "", Toast.LENGTH_SHORT).show();
			}
		});
	}
	// [ buy gold : native method ]
	public void showBuyGoldDialog(final int nGold) {
		// nGold is formatted into the localized deposit message and shown as a long toast.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(myActivity, myActivity.getResources().getString(R.string.alert_msg_gold_success_deposit, nGold), Toast.LENGTH_LONG).show();
			}
		});
	}

	// ////////////////////////////////////////////////////////
	// [ Tapjoy : native method ]

	public void showAwardTapjoyDialog(final int nGold) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(myActivity, myActivity.getResources().getString(R.string.alert_msg_earn_gold_through_tapjoy, nGold), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	// ////////////////////////////////////////////////////////
	// [ CPI : native method ]

	public void showAwardRentevoCPIDialog(final int nItemType, final int nValue) {
		// Only item type 0 produces a toast; every other type is ignored.
		handler.post(new Runnable() {
			public void run() {
				switch (nItemType) {
					case 0:
						Toast.makeText(myActivity, myActivity.getResources().getString(R.string.alert_msg_earn_gold_through_rentevo, nValue), Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}

			}
		});
	}
	// ////////////////////////////////////////////////////////
	// [ show gift dialog : native method ]

	public void showGiftDialog(final int nGold) {
		// Blocks the calling thread until OK is tapped, so it must not be called on handler's
		// thread: the posted dialog could never run and await would never return.
		final CountDownLatch countDownLatch = new CountDownLatch(1);

		handler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
				// When nGold is zero or negative, the dialog has no message and only an OK button.
				if (nGold > 0) {
					builder.setMessage(myActivity.getResources().getString(R.string.alert_msg_gift_gold, nGold));
				}
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.alert_msg_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						countDownLatch.countDown();
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		try {
			// An interrupt ends the wait early and is only printed; the method then returns while
			// the dialog may still be open.
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// ////////////////////////////////////////////////////////
	// [ show re-confirm dialog : native method ]
	public void showReconfirmDialog(final int nGold) {
		// nGold is used as a price tier key, not a gold amount: 5 becomes "5", which gives "35,000
		// Gold" and "4.99" in the message and "cwgunnerf2p_4.99." on confirm; a tier missing from
		// the maps yields null text.
		final StringBuffer sPriceBuffer = new StringBuffer();

		sPriceBuffer.append(nGold);
		
		handler.post(new Runnable() {
			public void run() {
				String sGold = GunnerActivity.getMyActivity().getPriceToGoldMap().get(sPriceBuffer.toString());
				String sItem = myActivity.getResources().getString(R.string.alert_msg_purchase_item_for_price, priceToDollaMap.get(sPriceBuffer.toString()));
				String sDescription = myActivity.getResources().getString(R.string.alert_msg_purchase_item_description);
				String sItemDollar = GunnerActivity.getMyActivity().getPriceToGoldMap().get(sPriceBuffer.toString());

				AlertDialog.Builder builder = new AlertDialog.Builder(GunnerActivity.getMyActivity());
				builder.setMessage("[" + sGold + "]" + "\n" + sItem + "?" + "\n" + sDescription + sItemDollar);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.alert_msg_purchase, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// pID must be set before requestPurchaceIAP because that method takes no
						// arguments; bBackKeyEffect stays false until the next onPause.
						bBackKeyEffect.set(false);
						pID = priceToItemCodeMap.get(sPriceBuffer.toString());
						requestPurchaceIAP();

						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.alert_msg_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();

			}
		});
	}

	// ////////////////////////////////////////////////////////
	// [ show popup for seletion of an appropriate level : native method ]

	public int getGameDifficulty() {
		// Uses the same blocking pattern as showGiftDialog and returns 0, 1 or 2 for EASY, MEDIUM
		// or HARD, or 0 if the wait is interrupted before a tap.
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		final AtomicInteger resultInt = new AtomicInteger(0);
		
		handler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
				builder.setMessage("Select Game Difficulty?");
				builder.setCancelable(false);
				builder.setPositiveButton("EASY", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						resultInt.set(0);
						countDownLatch.countDown();
						dialog.dismiss();
					}
				});
				builder.setNeutralButton("MEDIUM", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						resultInt.set(1);
						countDownLatch.countDown();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("HARD", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						resultInt.set(2);
						countDownLatch.countDown();
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();
			}
		});
		
		try {
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return resultInt.get();
	}

	// ////////////////////////////////////////////////////////
	// [ show alert dialog : native method ]

	public void showAlertDialog(final int nMsg) {
		
		// Code 30 is dropped entirely on API 14 and above, so no quit confirmation appears there;
		// every other code is handled on handler's thread.
		System.out.println("LJW========>nMsg : "+nMsg);
		
		// API LEVEL 14이상 팝업 안띄움
		if( nMsg == 30 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			//do nothing..
			System.out.println( "아이스크림 샌드위치에는 팝업 안띄움 OS Version : "+ Build.VERSION.SDK_INT);
		}else{
		
			// Code 13 skips any dialog and sends native event 13 directly from the posted task.
			handler.post(new Runnable() {
				public void run() {
					String msg = "";
					String title = null;
					String yes = myActivity.getResources().getString(R.string.alert_msg_ok);
					String no = myActivity.getResources().getString(R.string.alert_msg_cancel);
					// Defaults are OK and Cancel labels with a short toast; the branches below
					// override them per code.
					int toastDuration = Toast.LENGTH_SHORT;
					
					if (nMsg == 13) {
						JNINatives.nativeOnEvent(13);
					} else {
						if (nMsg == 0) {
							title = myActivity.getResources().getString(R.string.alert_msg_notice);
							msg = myActivity.getResources().getString(R.string.alert_msg_not_enough_gold);
							yes = myActivity.getResources().getString(R.string.alert_msg_buy_gold);
							no = myActivity.getResources().getString(R.string.alert_msg_cancel);
						} else if (nMsg == 1) {
							title = myActivity.getResources().getString(R.string.alert_msg_survival_mode);
							msg = myActivity.getResources().getString(R.string.alert_msg_survival_mode_warning);
						} else if (nMsg == 2) {
							title = myActivity.getResources().getString(R.string.alert_msg_game_save);
							msg = myActivity.getResources().getString(R.string.alert_msg_saved);
						} else if (nMsg == 3) {
							title = myActivity.getResources().getString(R.string.alert_msg_notice);
							msg = myActivity.getResources().getString(R.string.alert_msg_full_upgraded);
						} else if (nMsg == 4) {
							title = myActivity.getResources().getString(R.string.alert_msg_notice);
							msg = myActivity.getResources().getString(R.string.alert_msg_one_weapon);
						} else if (nMsg == 5) {
							title = myActivity.getResources().getString(R.string.alert_msg_notice);
							msg = myActivity.getResources().getString(R.string.alert_msg_level_one);
						} else if (nMsg == 6) {
							title = myActivity.getResources().getString(R.string.alert_msg_notice);
							msg = myActivity.getResources().getString(R.string.alert_msg_all_slot_full);
						} else if (nMsg == 7) {
							title = myActivity.getResources().getString(R.string.alert_msg_quit_game);
							msg = myActivity.getResources().getString(R.string.alert_msg_goto_main_menu);
							yes = myActivity.getResources().getString(R.string.alert_msg_quit);
							no = myActivity.getResources().getString(R.string.alert_msg_cancel);
						} else if (nMsg == 8) {
							title = myActivity.getResources().getString(R.string.alert_msg_overwrite_saved_game);
							msg = myActivity.getResources().getString(R.string.alert_msg_new_game);
							yes = myActivity.getResources().getString(R.string.alert_msg_start_new_game);
							no = myActivity.getResources().getString(R.string.alert_msg_cancel);
						} else if (nMsg == 9) {
							title = myActivity.getResources().getString(R.string.alert_msg_overwrite_saved_game);
							msg = myActivity.getResources().getString(R.string.alert_msg_change_difficulty);
							yes = myActivity.getResources().getString(R.string.alert_msg_change);
							no = myActivity.getResources().getString(R.string.alert_msg_cancel);
						} else if (nMsg == 10) {
							title = myActivity.getResources().getString(R.string.alert_msg_notice);
							msg = myActivity.getResources().getString(R.string.alert_msg_data_initialized);
						} else if (nMsg == 11) {
							title = myActivity.getResources().getString(R.string.alert_msg_notice);
							msg = myActivity.getResources().getString(R.string.alert_msg_continue_game);
							yes = myActivity.getResources().getString(R.string.alert_msg_yes);
							no = myActivity.getResources().getString(R.string.alert_msg_no);
						} else if (nMsg == 13) {
							title = myActivity.getResources().getString(R.string.alert_msg_notice);
							msg = myActivity.getResources().getString(R.string.alert_msg_connect_ranking_server);
							yes = myActivity.getResources().getString(R.string.alert_msg_yes);
							no = myActivity.getResources().getString(R.string.alert_msg_no);
						} else if (nMsg == 15) {
							title = myActivity.getResources().getString(R.string.alert_msg_quit_game);
							msg = myActivity.getResources().getString(R.string.alert_msg_game_really_quit);
							yes = myActivity.getResources().getString(R.string.alert_msg_quit);
							no = myActivity.getResources().getString(R.string.alert_msg_cancel);
						} else if (nMsg == 16) {
							title = myActivity.getResources().getString(R.string.alert_msg_quit_game);
							msg = myActivity.getResources().getString(R.string.alert_msg_memory_error);
						} else if (nMsg == 20) {
							title = myActivity.getResources().getString(R.string.alert_msg_export_data);
							msg = myActivity.getResources().getString(R.string.alert_msg_export_data_to_server);
							yes = myActivity.getResources().getString(R.string.alert_msg_export);
							no = myActivity.getResources().getString(R.string.alert_msg_cancel);
						} else if (nMsg == 21) {
							title = myActivity.getResources().getString(R.string.alert_msg_import_data);
							msg = myActivity.getResources().getString(R.string.alert_msg_import_data_from_server);
							yes = myActivity.getResources().getString(R.string.alert_msg_import);
							no = myActivity.getResources().getString(R.string.alert_msg_cancel);
						} else if (nMsg == 22) {
							msg = myActivity.getResources().getString(R.string.alert_msg_export_successfully);
							yes = myActivity.getResources().getString(R.string.alert_msg_ok);
						} else if (nMsg == 23) {
							msg = myActivity.getResources().getString(R.string.alert_msg_retrieved_successfully);
							yes = myActivity.getResources().getString(R.string.alert_msg_ok);
						} else if (nMsg == 24) {
							msg = myActivity.getResources().getString(R.string.alert_msg_restoration_fail);
							yes = myActivity.getResources().getString(R.string.alert_msg_ok);
						} else if (nMsg == 25) {
							title = myActivity.getResources().getString(R.string.alert_msg_comment_title);
							msg = myActivity.getResources().getString(R.string.alert_msg_review_comment);
							yes = myActivity.getResources().getString(R.string.alert_msg_comment);
							no = myActivity.getResources().getString(R.string.alert_msg_cancel);
						} else if (nMsg == 26) {
							msg = myActivity.getResources().getString(R.string.alert_msg_receive_gift_warning);
							yes = myActivity.getResources().getString(R.string.alert_msg_ok);
						} else if (nMsg == 27) {
							msg = myActivity.getResources().getString(R.string.alert_msg_not_enough_gold);
						} else if (nMsg == 28) {
							msg = myActivity.getResources().getString(R.string.alert_msg_receive_gift_warning);
							yes = myActivity.getResources().getString(R.string.alert_msg_ok);
						} else if (nMsg == 30) {
							title = myActivity.getResources().getString(R.string.alert_msg_quit_game);
							msg = myActivity.getResources().getString(R.string.alert_msg_game_really_quit);
							yes = myActivity.getResources().getString(R.string.alert_msg_quit);
							no = myActivity.getResources().getString(R.string.alert_msg_cancel);
						} else {
							// Unknown codes fall back to a plain "Warning" dialog whose only OK
							// button just closes it.
							title = "Warning";
							msg = "Warning";
						}
						

						// These informational codes become toasts instead of dialogs; code 2 keeps
						// the short duration and the rest use the long one.
						if (nMsg == 1 || nMsg == 2 || nMsg == 3 || nMsg == 4
								|| nMsg == 5 || nMsg == 6 || nMsg == 10
								|| nMsg == 16 || nMsg == 24 || nMsg == 26
								|| nMsg == 27) {

							if (nMsg != 2) {
								toastDuration = Toast.LENGTH_LONG;
							}

							Toast.makeText(myActivity, msg, toastDuration).show();

							// Code 16 also exits the activity after its toast, with bExit set
							// first.
							if (nMsg == 16) {
								bExit = true;
								myActivity.finish();
							}

						} else if (nMsg == 25) {
							// Code 25 uses a custom image-button layout instead of AlertDialog:
							// yes sends native event 40 and opens a market details URL, no sends
							// 41, and both close the dialog.
							final Dialog dialog = new Dialog(myActivity);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.webcomment);
							dialog.setCancelable(false);

							ImageButton yesBtn = (ImageButton) dialog.findViewById(R.id.webcommentpopupyes);
							ImageButton noBtn = (ImageButton) dialog.findViewById(R.id.webcommentpopupno);

							yesBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									JNINatives.nativeOnEvent(40);
									JNINatives.openUrl("https://market.android.com/details?id=com.rentevo.cartoonwars.gunner.global");
									dialog.dismiss();

								}
							});
							noBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									JNINatives.nativeOnEvent(41);
									dialog.dismiss();
								}
							});
							dialog.show();

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
							// Only these codes get a title; the rest show just the message.
							if (nMsg == 20 || nMsg == 21 || nMsg == 25) {
								builder.setTitle(title);
							}
							builder.setMessage(msg);
							builder.setCancelable(false);
							builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Positive actions by code: 0 sends native event 15; 7, 11,
									// 13, 20 and 21 send their own code; 8 and 9 open a second
									// yes/no confirmation that sends 8 or 9 only on yes; 15 and 30
									// exit the activity.
									if (nMsg == 0) {

                                            JNINatives.nativeOnEvent(15);
											dialog.dismiss();
									
									
									} else if (nMsg == 7) {
										JNINatives.nativeOnEvent(7);
										dialog.dismiss();
									} else if (nMsg == 8) {
										// The first dialog is dismissed right after this
										// reconfirmation is shown, and choosing No here sends
										// nothing.
										AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
										builder.setMessage(R.string.alert_msg_reconfirm_new_game);
										builder.setCancelable(false);
										builder.setPositiveButton(R.string.alert_msg_yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												JNINatives.nativeOnEvent(8);
												dialog.dismiss();
											}
										});
										builder.setNegativeButton(R.string.alert_msg_no, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});

										builder.create();
										builder.show();

										dialog.dismiss();
									} else if (nMsg == 9) {
										AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
										builder.setMessage(R.string.alert_msg_reconfirm_change_difficulty);
										builder.setCancelable(false);
										builder.setPositiveButton(R.string.alert_msg_yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												JNINatives.nativeOnEvent(9);
												dialog.dismiss();
											}
										});
										builder.setNegativeButton(R.string.alert_msg_no, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});

										builder.create();
										builder.show();

										dialog.dismiss();
									} else if (nMsg == 11) {
										JNINatives.nativeOnEvent(11);
										dialog.dismiss();
									} else if (nMsg == 13) {
										JNINatives.nativeOnEvent(13);
										dialog.dismiss();
									} else if (nMsg == 15) {
										bExit = true;
										myActivity.finish();
									} else if (nMsg == 30) {
										bExit = true;
										myActivity.finish();
									
                                            } else if (nMsg == 20) {
										JNINatives.nativeOnEvent(20);
										dialog.dismiss();

									} else if (nMsg == 21) {
										JNINatives.nativeOnEvent(21);
										dialog.dismiss();
									} else if (nMsg == 22) {
										// Code 22 deletes every plain file in the save directory
										// except uinfo.bz and uinfo.bz2, leaves subdirectories,
										// then exits with bExit set.
										File fileDir = new File(saveDir.toString());
										if (fileDir.exists()) {

											File[] files = fileDir.listFiles();
											for (int i = 0, size = files.length; i < size; i++) {

												// keep directories and the user info files
												if (files[i].isDirectory()) {
													// nothing..
												} else if (files[i].getName().equals("uinfo.bz")) {
													// nothing..
												} else if (files[i].getName().equals("uinfo.bz2")) {
													// nothing..
												} else {
													files[i].delete();
												}
											}
										}
										bExit = true;
										myActivity.finish();

									} else if (nMsg == 23) {
										// Code 23 keeps a larger set (the uinfo, bsc, lev, lev2,
										// lev_0 and lev_2 files in both extensions plus mmig.v and
										// mmig.v2), deletes every other plain file, then exits the
										// same way.
										File fileDir = new File(saveDir.toString());
										if (fileDir.exists()) {

											File[] files = fileDir.listFiles();
											for (int i = 0, size = files.length; i < size; i++) {

												if (files[i].isDirectory()) {
													// nothing..
												} else if (files[i].getName().equals("uinfo.bz")) {
													// nothing..
												} else if (files[i].getName().equals("bsc.bz")) {
													// nothing..
												} else if (files[i].getName().equals("lev2.bz")) {
													// nothing..
												} else if (files[i].getName().equals("lev.bz")) {
													// nothing..
												} else if (files[i].getName().equals("lev_0.bz")) {
													// nothing..
												} else if (files[i].getName().equals("lev_2.bz")) {
													// nothing..
												} else if (files[i].getName().equals("uinfo.bz2")) {
													// nothing..
												} else if (files[i].getName().equals("bsc.bz2")) {
													// nothing..
												} else if (files[i].getName().equals("lev2.bz2")) {
													// nothing..
												} else if (files[i].getName().equals("lev.bz2")) {
													// nothing..
												} else if (files[i].getName().equals("lev_0.bz2")) {
													// nothing..
												} else if (files[i].getName().equals("lev_2.bz2")) {
													// nothing..
												} else if (files[i].getName().equals("mmig.v")) {
													// nothing..
												} else if (files[i].getName().equals("mmig.v2")) {
													// nothing..
												} else {
													files[i].delete();
												}
											}
										}
										bExit = true;
										myActivity.finish();

									} else if (nMsg == 25) {
										JNINatives.nativeOnEvent(40);
										JNINatives.openUrl("tstore://PRODUCT_VIEW/0000256717/0");
									}

								}
							});

							// Only codes that ask a question get a negative button; No on code 11
							// sends native event 12, No on code 25 sends 41, and the rest just
							// close.
							if (nMsg == 0 || nMsg == 7 || nMsg == 8 || nMsg == 9
									|| nMsg == 11 || nMsg == 13 || nMsg == 15
									|| nMsg == 20 || nMsg == 21 || nMsg == 25
									|| nMsg == 30) {
								builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (nMsg == 11) {
											JNINatives.nativeOnEvent(12);

											dialog.dismiss();
										} else {
											
											if(nMsg == 25) {
												JNINatives.nativeOnEvent(41);
											}
											
											
											dialog.dismiss();
										}
									}
								});
							}
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}
			});
		}
	}
	// ////////////////////////////////////////////////////////

	public void deleteSaveFile(String fileName) {
		// fileName is resolved inside saveDir; a missing file is ignored, and the result of delete
		// is not checked.
		File deleteFile = new File(saveDir.toString(), fileName);

		if (deleteFile.exists()) {
			deleteFile.delete();
		}
	}

	
	
	public String getApkFilePath() {
		return apkFilePath;
	}

	public static GunnerActivity getMyActivity() {
		return myActivity;
	}

	public void playSound(int sndID, boolean isLoop) {
		// Every sound plays at the fixed INT_SOUND_VOLUME of 80.
		sound.playSound(sndID, INT_SOUND_VOLUME, isLoop);
	}

	public void stopSound() {
		sound.stopSound();
	}

	public void vibrate(int time) {
		sound.vibrate(time);
	}

	public void stopBGM() {
		sound.stopBGM();
	}

	public boolean isExit() {
		// Reports the static flag raised by the exit paths in this class and by onDestroy.
		return bExit;
	}

	public static void setInAppPassed(boolean bPassed) {
		inAppPassed.set(bPassed);
	}

	
	public static ConcurrentMap<Integer, CountDownLatch> getCountDownLatchMap() {
		return countDownLatchMap;
	}

	
	/**
	 * Returns the live AtomicBoolean, so callers read or change the shared state directly, not a
	 * copy.
	 */
	public static AtomicBoolean getInAppPassed() {
		return inAppPassed;
	}

	public static AtomicInteger getInAppResult() {
		return inAppResult;
	}

	public static void setInAppResult(int _inAppResult) {
		inAppResult.set(_inAppResult);
	}

	
	public static Map<String, String> getPriceToGoldMap() {
		return priceToGoldMap;
	}

	public static String getVersion() {
		return version;
	}

	public void requestPurchaceIAP(){
		
	}

	/**
	 * uiEditText must be set before this is called, because the posted task dereferences it
	 * without a check.
	 */
	public void showKeyboard() {
		handler.post(new Runnable() {
			public void run() {				
				uiEditText.show();
			}
		});
	}

	public void hideKeyboard() {
		handler.post(new Runnable() {
			public void run() {				
				uiEditText.hide();
			}
		});
	}	

	public void showLoadingDialog() {
		handler.post(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.show();
				}
			}
		});
	}

	public void hideLoadingDialog() {
		handler.post(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					// hide, unlike dismiss, keeps the dialog instance, so showLoadingDialog can
					// show it again later.
					progressDialog.hide();
				}
			}
		});
	}

	public static AtomicBoolean getInAppQueryDone() {
		return inAppQueryDone;
	}

	public static void setInAppQueryDone(boolean inAppQueryDone) {
		SharedActivity.inAppQueryDone.set(inAppQueryDone);
	}

	public static Map<String, Integer> getPriceToGoldIntMap() {
		return priceToGoldIntMap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// myActivity must already be assigned here; the static map is refilled on every create,
		// overwriting the same eight keys with strings from the current resources.
		netMsgMap.put(-1, myActivity.getResources().getString(R.string.alert_msg_network_error_1));
		netMsgMap.put(-2, myActivity.getResources().getString(R.string.alert_msg_network_error_2));
		netMsgMap.put(-3, myActivity.getResources().getString(R.string.alert_msg_network_error_3));
		netMsgMap.put(-4, myActivity.getResources().getString(R.string.alert_msg_network_error_4));
		netMsgMap.put(-5, myActivity.getResources().getString(R.string.alert_msg_network_error_5));
		netMsgMap.put(-6, myActivity.getResources().getString(R.string.alert_msg_network_error_6));
		netMsgMap.put(-7, myActivity.getResources().getString(R.string.alert_msg_network_error_7));
		netMsgMap.put(-15000, myActivity.getResources().getString(R.string.alert_msg_network_error_15000));
		
	}
	
	
	 public GL2JNIView getMyView() {
			return myView;
		}
		
		/**
		 * The view set here is paused and resumed with the activity, and onResume makes it
		 * focusable again.
		 */
		public void setMyView(GL2JNIView myView) {
			this.myView = myView;
		}

		/**
		 * Released and cleared in onDestroy when non-null.
		 */
		protected NexusTorchwood updateChecker=null;
		
		protected ProgressBar loadingBar=null;
		public void reportShowProgress(String title)
		{
			// The report methods wrap their arguments in a Message to mHandler, so background
			// download code can call them; sizes and progress travel in arg1 and the title in obj.
			mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_SHOW, title));
		}
		
		public void reportStart(int maxSize){
				mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_START, maxSize,0));
		}
		public void reportSuccess(){
				mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_SUCCEEDED));
		}

		public void reportFailure(){
				mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_FAILED));
		}

		public void reportProgress(int progress){
				mHandler.sendMessage(Message.obtain(mHandler, MSG_REPORT_PROGRESS,progress,0));
		}
		
		public void reportUnziping(){
			mHandler.sendMessage(Message.obtain(mHandler, MSG_REPORT_UNZIPING));
		}
		
		/**
		 * These what codes share mHandler with the C2DM codes 50 to 52 and with HANDLE_MESSAGE_TW
		 * (20), so each value has to stay distinct.
		 */
		private static final int MSG_AUTH_EXECPTION_BLOCK = 10;
		private static final int MSG_AUTH_EXECPTION_PASS = 11;
		private static final int MSG_AUTH_EXECPTION_ERROR = 12;
		private static final int MSG_DOWNLOAD_FAILED = 1;
		private static final int MSG_DOWNLOAD_SHOW = 2;
		private static final int MSG_DOWNLOAD_START = 3;
		private static final int MSG_DOWNLOAD_SUCCEEDED = 0;
		private static final int MSG_REPORT_PROGRESS = 4;
		private static final int MSG_REPORT_UNZIPING = 5;
		/**
		 * BLOCK shows a non-cancelable warning whose OK finishes the activity; PASS and ERROR show
		 * a dismissible one whose OK only closes it.
		 */
		public void handleExceptionMessage(String msg) {
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, MSG_AUTH_EXECPTION_BLOCK,msg));
			}
		}
		public void handleExceptionPassMessage(String msg) {
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, MSG_AUTH_EXECPTION_PASS,msg));
			}
		}
		public void handleExceptionErrorMessage(String msg) {
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, MSG_AUTH_EXECPTION_ERROR,msg));
			}
		}
		
		public void handleMessage() {
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, HANDLE_MESSAGE_TW));
			}
		}

		/**
		 * Each call builds a new NexusTorchwood bound to this activity and passes it the XML and
		 * time endpoints in that order.
		 */
		public void doTorchwood() {
			// TorchWood...
			NexusTorchwood nt = new NexusTorchwood(this);
			String xmlFileUrl = "http://torchwood.example/plugin/cih/getXml.php";
			String timeUrl = "http://torchwood.example/plugin/cih/getTime.php";
			nt.execute(xmlFileUrl, timeUrl);
		}

		
		// C2DM
		private static final int MSG_REPORT_C2DM_REGISTERED = 50;
		private static final int MSG_REPORT_C2DM_MESSAGE = 51;
		private static final int MSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET = 52;
		
		public void reportC2dmReceived(String[] _c2dmMessge) {
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, MSG_REPORT_C2DM_MESSAGE, _c2dmMessge));
			}
		}

		public void reportC2dmRegistered(String _registrationId) {
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, MSG_REPORT_C2DM_REGISTERED, _registrationId));
			}
		}
		public void reportC2dmRegistrationIdUploadComplet() {
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, MSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET));
			}
		}

		/**
		 * There are three states: with no stored id, registration starts in the background; with
		 * an id stored but not marked sent, it is uploaded again; with an id already sent, nothing
		 * happens.
		 */
		public void initializeC2dm(){
			String regiID = loadRegistrationId();
			if( regiID == null ){
				C2dmRegisterTask registerTask = new C2dmRegisterTask();
				registerTask.execute((Object[]) null);
			}
			else if( !isRegisrationIdSent() ){
				sendRegistraionID(regiID);				
			}
		}

		/**
		 * Raw AsyncTask that only calls registerC2DM off the UI thread; it returns null and has no
		 * post-execute step.
		 */
		private class C2dmRegisterTask extends AsyncTask {

			@Override
			protected Object doInBackground(Object... params) {
				registerC2DM();
				return null;
			}
		}
			
		/**
		 * commit writes synchronously, and its boolean result is ignored; the id and the regiSent
		 * flag share the MyPrefsFile preferences.
		 */
		private void saveRegistrationId(String _id){
			System.out.println("+-------------------------------");
			System.out.println("|\tsaveRegistrationId\t ");
			System.out.println("|\t_id\t " + _id);
			System.out.println("+-------------------------------");

			SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putString("registrationId",_id);
			prefEditor.commit();
		}
		public String loadRegistrationId(){

			SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			// null means no id was ever saved, which initializeC2dm treats as never registered.
			String rtn = settings.getString("registrationId", null);
			System.out.println("+-------------------------------");
			System.out.println("|\tloadRegistrationId\t ");
			System.out.println("|\t_id\t " + rtn);
			System.out.println("+-------------------------------");

			return rtn;
		}

		private void setRegisrationIdSent( boolean _isSent ){
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putBoolean("regiSent", _isSent);
			prefEditor.commit();
		}
		
		private boolean isRegisrationIdSent(){
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			// Defaults to false, so an id with no recorded upload counts as not sent and is
			// uploaded again.
			return settings.getBoolean("regiSent", false);
		}
		
		/**
		 * The null check uses the id reloaded from preferences, not the parameter; the parameter
		 * goes to execute after the request-type argument "3".
		 */
		private void sendRegistraionID(String _registrationId){
			String _regiId = loadRegistrationId();
			System.out.println("+-------------------------------");
			System.out.println("|C2DM sendRegistraionID\t\t ");
			System.out.println("|C2DM _regiId " + _regiId);
			System.out.println("+-------------------------------");

			if( _regiId != null ){
				ProfileSender sendProfile = new ProfileSender();
				// The profile carries the saved phone number, device model, version and terms
				// flag, and then the registration id, device id, MAC address and default locale.
				sendProfile.setProfileData(SharedActivity.this, NexusUtils.getSavedPhoneNumber(myActivity), Build.MODEL, version, (byte)ProfileData.isTermsAccepted(myActivity));
				sendProfile.setAdditionalC2dmInfo(_regiId, NexusUtils.getDeviceID(this), NexusUtils.getMacAddress(this), Locale.getDefault().toString());
				sendProfile.execute("3", _registrationId);
			}
		}
						
	   private void registerC2DM(){
		
		   // Asks the Google services framework package to register for C2DM; the broadcast
		   // PendingIntent identifies this app and sender names the account allowed to push.
		   Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		   registrationIntent.setPackage("com.google.android.gsf");
		   registrationIntent.putExtra("app",  PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		   registrationIntent.putExtra("sender", "push.sender@mail.example");
		   startService(registrationIntent);
    	
		}
	   
	   private void unregisterC2DM() {
		   // STOP RECEIVING PUSH MESSAGES
		   Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		   unregIntent.putExtra("app", PendingIntent.getBroadcast(this, 0,new Intent(), 0));
		   startService(unregIntent);
	   }
	   
	   public void openRentevoCPIOfferWall(){
		   System.out.println("openRentevoCPIOfferWallopenRentevoCPIOfferWall");
		  RentevoGift.requestOffer();
	   }

	/**
	 * synchronized, so deliveries to the same instance are processed one at a time.
	 */
	@Override
	public synchronized void onGetGift(JSONArray jsonarray) {
		if( jsonarray != null ){
			try {
				System.out.println("| onGetGift: "+ jsonarray.toString(5));
					
				// Blank names or values are skipped, and names are matched after trimming and
				// lower-casing: {"name":" VC1 ","value":" 200 "} awards item type 0 with 200. A
				// non-numeric value skips only that entry, while a missing key throws
				// JSONException and abandons the rest.
				int numberOfGift = jsonarray.length();
					
				for (int _i = 0; _i < numberOfGift; _i++) {
					String name = jsonarray.getJSONObject(_i).getString("name");
					String value = jsonarray.getJSONObject(_i).getString("value");
					System.out.println("[RENTEVO CPI] name : "+name);
					System.out.println("[RENTEVO CPI] value : "+value);
						
					if(name == null || value == null){
						continue;
					}
					if(name.trim().equals("") || value.trim().equals("")){
						continue;
					}
						
					String strName = name.toLowerCase().trim();
					String strValue = value.trim();
						
						try{
							int nValue = Integer.parseInt(strValue);
							int nItemType = -1;
							
							// Only vc1 maps to an item type; any other name leaves -1 and is not
							// awarded.
							if(strName.equals("vc1")){
								nItemType=0;
							}

								
							if (nItemType != -1){
								JNINatives.nativeRentevoCPIAward(nItemType, nValue);
							}
						}catch(NumberFormatException e){
								
						}
	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onGetGiftFailed(String reason) {
		
	}
	
	
	// //////////////////////////////////////////////////////////////////////////////////////////////

	private final Runnable dummyCalculator = new Runnable() {
		// Adds one to every element of the three static arrays; int overflow wraps silently.
		public void run() {
			
			for (int idx = 0; idx < 100; idx++) {
				gameCodeOne[idx]++;
				gameCodeTwo[idx]++;
				gameCodeThr[idx]++;
			}
		}
	};

	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	/**
	 * Scheduled at construction: the first run comes after 1000 ms and then every 100 ms on the
	 * single scheduler thread until onDestroy calls shutdownNow; because the arrays are static,
	 * each live instance adds its own increments.
	 */
	private final ScheduledFuture<?> memoryHandle = scheduler.scheduleAtFixedRate(dummyCalculator, 1000, 100, TimeUnit.MILLISECONDS);

	
	/**
	 * Created during construction, so it is bound to the looper of the constructing thread; every
	 * message is dropped while myActivity is null.
	 */
	private final Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (myActivity != null) {
				switch (msg.what) {
				
				case MSG_AUTH_EXECPTION_BLOCK:
				{
					// Non-cancelable, so the only way out is OK, which finishes this activity.
					AlertDialog alert = new AlertDialog.Builder(myActivity).setTitle("경고").setMessage((String)msg.obj).setPositiveButton("OK", 
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							finish();
						}
					}).create();
					alert.setCancelable(false);
					alert.show();
					break;
				}
				case MSG_AUTH_EXECPTION_ERROR:
				case MSG_AUTH_EXECPTION_PASS:
				{
					// ERROR and PASS share this dialog, which can be cancelled and whose OK only
					// closes it.
					AlertDialog alert = new AlertDialog.Builder(myActivity).setTitle("경고").setMessage((String)msg.obj).setPositiveButton("OK", 
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					}).create();
					alert.show();
					break;
				}
				case MSG_REPORT_C2DM_REGISTERED: {
					System.out.println("+-------------------------------");
					System.out.println("|C2DM\tMSG_REPORT_C2DM_REGISTERD\t ");
					System.out.println("|C2DM\tmsg 1 " + msg.obj);
					System.out.println("+-------------------------------");
					
					// The id is saved first and then reloaded, so the stored value that
					// sendRegistraionID checks is non-null.
					saveRegistrationId((String) msg.obj);
					sendRegistraionID(loadRegistrationId());
					break;
				}
				case MSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET: {
					System.out.println("+-------------------------------");
					System.out.println("|C2DM\tMSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET\t ");
					System.out.println("+-------------------------------");
					// Marks the id as sent, so later initializeC2dm calls stop uploading it.
					setRegisrationIdSent(true);
					break;
				}
				
				// Any other what value is ignored.
				default:
					break;
				}
			}

		}
	};
	
}
