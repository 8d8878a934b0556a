/*
 * Shows the settings screen, which works out whether the user owns the pro upgrade, shows or hides
 * ads to match, and backs up, restores or wipes the app's database. Pro status comes from Google
 * billing through IabHelper or One Store through IapPlugin. Each outcome writes the static
 * Config.isProVersion flag and the cached LocalStore key "khk_baseballlineup_pro_key", then calls
 * setAd. When billing is unreachable, the cached key is read back instead. Backup and restore copy
 * the database file between the app data directory and a folder picked in ExplorerActivity, and
 * refreshMenu re-reads row counts after each change. onCreateView must inflate mView before any
 * billing callback or refreshMenu touches it.
 */
package com.lanremex.baseballlineup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanremex.baseballlineup.BaseFragment;
import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.constant.Config;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.dialog.DialogOk;
import com.lanremex.baseballlineup.dialog.DialogYesNo;
import com.lanremex.baseballlineup.explorer.ExplorerActivity;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.helper.NetworkCheck;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.baseballlineup.toast.ToastFactory;
import com.lanremex.google.iap.IabHelper;
import com.lanremex.google.iap.IabResult;
import com.lanremex.google.iap.Inventory;
import com.lanremex.google.iap.Purchase;
import com.lanremex.onestore.iap.ConverterFactory;
import com.lanremex.onestore.iap.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Locale;

public class MoreFragment extends BaseFragment {

	/** 내보내기 */
	private static final int REQUEST_EXPORT = 222;
	/** 가져오기 */
	private static final int REQUEST_IMPORT = 223;
	
	
	/**
	 * Host activity callback, bound in onAttach; onPurchasePro is called after the Google
	 * inventory query and after a Google purchase completes, so the host can react to the new pro
	 * state.
	 */
	private FragmentCallback.onFragmentListener mFragmentListener = null;
	
	private View mView = null;
	/**
	 * Debug switch for the onCreateView toast; it stays false unless changed here.
	 */
	private boolean isToast = false;
	
	/**
	 * Rethrows with the activity's name, so a host without onFragmentListener fails at attach time
	 * rather than later when onPurchasePro is called.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mFragmentListener = (FragmentCallback.onFragmentListener)activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onFragmentListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_more, container, false);
		
		if(isToast) ToastFactory.show(getActivity(), "Setting onCreateView", ToastFactory.TOAST_SHORT);

		
		// Billing is only contacted when a network is available; offline, the cached pro flag
		// decides ad visibility.
		if(NetworkCheck.isNetworkConnected(getActivity())) {
			// The left operand is the fixed string "google", so this branch is the one taken and
			// the One Store branch below is not reached.
			if("google".equals("google")) {
				String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
			
			//Google
				mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
			
				mHelper.enableDebugLogging(true);
			
				// Setup is asynchronous: failure, or a helper cleared before the callback, falls
				// back to the cached flag; success continues in mGotInventoryListener through
				// queryInventoryAsync.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						if(!result.isSuccess()) {
							Config.isProVersion = LocalStore.loadBoolean(getActivity(), "khk_baseballlineup_pro_key", false);
							setAd();
						} else {
							if(mHelper == null) {
								Config.isProVersion = LocalStore.loadBoolean(getActivity(), "khk_baseballlineup_pro_key", false);
								setAd();
								return;
							}
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}
					}
				});
			
			//One Store
			} else if("google".equals("onestore")) {
				// The plugin is created in "release" mode and immediately asked for purchase
				// history, which settles the pro flag in setOneStorePurchaseHistory's callback.
				mPlugin = IapPlugin.getPlugin(getActivity(), "release");
				setOneStorePurchaseHistory();
			}
			
		
		} else {
			Config.isProVersion = LocalStore.loadBoolean(getActivity(), "khk_baseballlineup_pro_key", false);
			setAd();
		}
	
		// Shows "ver " plus the manifest versionName; if the package lookup fails, the label keeps
		// its layout text.
		try {
			PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			((TextView)mView.findViewById(R.id.settingAppVersionText)).setText("ver " + pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing.
		}
		
		mView.findViewById(R.id.settingPurchaseBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fallback text if neither store branch sets a question.
				String question = "null";
				
				if("google".equals("google")) {
					question = getActivity().getString(R.string.more_menu_1_question);
				} else if("google".equals("onestore")) {
					question = "'프로버전'은 광고가 제거됩니다.\n\n1000 (원)\n\n결제를 진행하시겠습니까?";
				}
				
				DialogYesNo dialog = new DialogYesNo(getActivity(), getActivity().getString(R.string.more_menu_1), question);
				
				dialog.show();
				
				dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
					
					@Override
					public void onNoClick() {
						
					}
					
					@Override
					public void onCanceled() {
						
					}
					
					@Override
					public void onYesClick() {
						
						if("google".equals("google")) {
							String payload = "";
							
							if(mHelper != null) {
								// Request code 10001 marks this flow; its result comes back
								// through onActivityResult, which passes it to
								// mHelper.handleActivityResult so that mPurchaseFinishedListener
								// receives it.
								mHelper.launchPurchaseFlow(mActivity, "khk_lineup_pro", 10001, mPurchaseFinishedListener, payload);
							} else {
								Logging.show("mHelper is nyll");
							}
							
						} else if("google".equals("onestore")) {
							// The product id passed here is the same one the One Store response
							// handlers match against.
							requestOneStorePayment(makeRequestParam("YOUR_ONESTORE_APP_ID", "0910039043", "광고 제거"));
						}
						
						
					}
				});
				
				
			}
		});
		

	
		
		mView.findViewById(R.id.settingBackupBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the folder picker; the chosen path returns to onActivityResult under
				// REQUEST_EXPORT.
				Intent i = new Intent(getActivity(), ExplorerActivity.class);
				i.putExtra(ExplorerActivity.KEY_TITLE, getString(R.string.more_export_title));
				startActivityForResult(i, REQUEST_EXPORT);
			}
		});
		

		mView.findViewById(R.id.settingLoadBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same picker for restore; the result returns under REQUEST_IMPORT.
				Intent i = new Intent(getActivity(), ExplorerActivity.class);
				i.putExtra(ExplorerActivity.KEY_TITLE, getString(R.string.more_import_title));
				startActivityForResult(i, REQUEST_IMPORT);
			}
		});
		
		mView.findViewById(R.id.settingClearBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				DialogYesNo dialog = new DialogYesNo(getActivity()
						, getActivity().getString(R.string.more_menu_4)
						, getActivity().getString(R.string.more_menu_4_question));
				
				dialog.show();
				
				dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
					
					@Override
					public void onNoClick() {
						
					}
					
					@Override
					public void onCanceled() {
						
					}
					
					@Override
					public void onYesClick() {
						// Resets the stored team sequence JSON to "nothing" and the next team id
						// to 10000, the same reset done after a restore, then deletes every
						// database row.
						LocalStore.saveString(getActivity(), "khk_baseballlineup_team_seq_json_key", "nothing");
						LocalStore.saveInt(getActivity(), "khk_baseballlineup_team_id_key", 10000);
						DBManager.getInstance().deleteAllData();
	
						ToastFactory.show(getActivity(), getActivity().getString(R.string.more_menu_4_success), ToastFactory.TOAST_SHORT);
						
						// Re-reads the counts, so backup and clear become disabled once all three
						// tables are empty.
						refreshMenu();
					}
				});
			}
		});
		
		// Sets the initial enabled state of backup and clear from the current database contents.
		refreshMenu();
		
		
		return mView;
	}
	
	
	
	/**
	 * Pro: shows the activity's proText, hides the purchase button and empties and hides both ad
	 * containers. Otherwise, shows the purchase button and starts one ad network. The ad
	 * containers and proText are looked up on the activity, not mView, so the fragment must be
	 * attached and mView inflated.
	 */
	private void setAd() {
		if(Config.isProVersion) {
			
			getActivity().findViewById(R.id.proText).setVisibility(View.VISIBLE);
			
			mView.findViewById(R.id.settingPurchaseBtn).setVisibility(View.GONE);
			
			
			((LinearLayout)getActivity().findViewById(R.id.adamLayout)).removeAllViews();
			((LinearLayout)getActivity().findViewById(R.id.admobLayout)).removeAllViews();
			((LinearLayout)getActivity().findViewById(R.id.adamLayout)).setVisibility(View.GONE);
			((LinearLayout)getActivity().findViewById(R.id.admobLayout)).setVisibility(View.GONE);
			
		} else {
			
			getActivity().findViewById(R.id.proText).setVisibility(View.GONE);
			
			mView.findViewById(R.id.settingPurchaseBtn).setVisibility(View.VISIBLE);
			
			// Locale.equals compares language, country and variant, so ko_KR starts initAdam,
			// while en_US or a bare "ko" locale starts initAdmob.
			if(Locale.getDefault().equals(Locale.KOREA)) {
				initAdam();
			} else {
				initAdmob();
			}
			
		}
		
	}
 	
	

	
	/**
	 * Backup and clear are enabled when any of the three counts is positive; for example, 0 teams
	 * but 3 members still enables them. The load button is never disabled here, so a restore works
	 * on an empty app.
	 */
	private void refreshMenu() {
		
		if(DBManager.getInstance().getCountTeamInfo() > 0
				|| DBManager.getInstance().getTeamMemberTotalSize() > 0			
				|| DBManager.getInstance().getTeamLineUpAllData().size() > 0) {
			
			mView.findViewById(R.id.settingBackupBtn).setBackgroundResource(R.drawable.more_menu_selector);
			mView.findViewById(R.id.settingBackupBtn).setClickable(true);
			mView.findViewById(R.id.settingClearBtn).setBackgroundResource(R.drawable.more_menu_selector);
			mView.findViewById(R.id.settingClearBtn).setClickable(true);
			
		} else {
			
			// The disabled look reuses the pressed drawable, and setClickable(false) stops the
			// click listeners from firing.
			mView.findViewById(R.id.settingBackupBtn).setBackgroundResource(R.drawable.more_menu_pressed_on);
			mView.findViewById(R.id.settingBackupBtn).setClickable(false);
			mView.findViewById(R.id.settingClearBtn).setBackgroundResource(R.drawable.more_menu_pressed_on);
			mView.findViewById(R.id.settingClearBtn).setClickable(false);
		}
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

	}


		/**
		 * Sends a purchase-history command for the app and product id, and settles the flag in the
		 * asynchronous callback. A synchronous null Bundle or an empty "req.id" means the request
		 * was not accepted, so the cached flag is used at once.
		 */
		private void setOneStorePurchaseHistory() {
			
			String json = purchaseHistory("YOUR_ONESTORE_APP_ID", "0910039043");
		
			Bundle req = mPlugin.sendCommandRequest(json, new IapPlugin.RequestCallback() {
				@Override
				public void onResponse(IapResponse iapresponse) {
					
					// An absent or zero-length response is treated like an error: cached flag plus
					// setAd.
					if(iapresponse == null || iapresponse.getContentLength() == 0) {
						failOneStore();
						return;
					} else {
						Response response = ConverterFactory.getConverter().fromJson(iapresponse.getContentToString());
						
						Logging.show(response.toString());
						
						if(response.result.code.equals("0000")) {//정상적으로 처리된 결과.
							List<Response.Product> product = response.result.product;
							
							if(product != null && product.size() > 0) {
								for(int i = 0; i < product.size(); i++) {
									if(product.get(i).id.equals("0910039043")) {
										// Status "PH00" for the matching product grants pro; any
										// other status clears it. If no product matches, the flag
										// keeps whatever value it already had.
										if(product.get(i).status.code.equals("PH00")) {
											Config.isProVersion = true;
											
										} else {
											Config.isProVersion = false;//환불 또는 취소경우..
										}
										
										break;
									}
								}
								
							}
						} else {
							Config.isProVersion = false;//미구매내역 없음..
						}
						
						// Whatever value was reached is cached, so later offline launches show the
						// same ad state.
						LocalStore.saveBoolean(mContext, "khk_baseballlineup_pro_key", Config.isProVersion);
						
						// setAd touches views, so it is posted to the UI thread instead of running
						// on the callback's thread.
						new Thread(new Runnable() {
							public void run() {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										 setAd();
									}
								});
							}
						}).start();
					}
				}
				
				@Override
				public void onError(String reqid, String errcode, String errmsg) {
					failOneStore();
					return;
				}
			});
			
			
			// Reaching these checks says nothing about the purchase itself; they only catch a
			// request that was never queued.
			if(req == null) {
				Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
				setAd();
				return;
			}
			
			String id = req.getString("req.id");
			
			if(id == null || id.length() == 0) {
				Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
				setAd();
				return;
			}
		}
		
		/**
		 * Starts a One Store payment with a prepared parameter string. A "0000" result containing
		 * the product id grants pro; unlike the history check, no status code is examined. Any
		 * other result code clears pro. Failures and unqueued requests fall back to the cached
		 * flag.
		 */
		private void requestOneStorePayment(String parameter) {
			
			Bundle req = mPlugin.sendPaymentRequest(parameter, new IapPlugin.RequestCallback() {
				@Override
				public void onResponse(IapResponse iapresponse) {
					
					if(iapresponse == null || iapresponse.getContentLength() <= 0) {
						failOneStore();
						return;
					} else {
						Response response = ConverterFactory.getConverter().fromJson(iapresponse.getContentToString());
						
						// The converter may yield null for content it cannot parse; that case goes
						// to failOneStore.
						if(response == null) {
							failOneStore();
							return;
						} else {
							StringBuffer sb = new StringBuffer();
							sb.append("onResponse() \n");
							sb.append("From:" + iapresponse.getContentToString()).append("\n");
							sb.append("To:" + response.toString());
							
							Logging.show(sb.toString());
							
							if(response.result.code.equals("0000")) {//정상적으로 처리된 결과.
								List<Response.Product> product = response.result.product;
								
								if(product != null && product.size() > 0) {
									for(int i = 0; i < product.size(); i++) {
										if(product.get(i).id.equals("0910039043")) {
											Config.isProVersion = true;
											break;
										}
									}
									
								}
							} else {
								Config.isProVersion = false;
							}
							
							// Cached and applied as in the history callback, with setAd posted to
							// the UI thread.
							LocalStore.saveBoolean(mContext, "khk_baseballlineup_pro_key", Config.isProVersion);
							
							new Thread(new Runnable() {
								public void run() {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											 setAd();
										}
									});
								}
							}).start();
							
							
						}
					}
				}
				
				@Override
				public void onError(String reqid, String errcode, String errmsg) {
					failOneStore();
				}
			});
			
			if(req == null) {
				Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
				setAd();
				return;
			}
			
			String requestId = req.getString("req.id");
			
			if(requestId == null || requestId.length() == 0) {
				Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
				setAd();
				return;
			}
			
		}
		
		/**
		 * Shared One Store failure path: restores the cached flag, default false, and applies it
		 * on the UI thread.
		 */
		private void failOneStore() {
			Config.isProVersion = LocalStore.loadBoolean(mContext, "khk_baseballlineup_pro_key", false);
			
			new Thread(new Runnable() {
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							 setAd();
						}
					});
				}
			}).start();
		}
		
	

	/**
	 * Restore (REQUEST_IMPORT) and backup (REQUEST_EXPORT) both use a file named
	 * baseball_lineup_backup inside the chosen folder; for example, picking /sdcard/Download means
	 * /sdcard/Download/baseball_lineup_backup.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		
		if(requestCode == REQUEST_IMPORT) {
			if(resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra(ExplorerActivity.TAG_PATH);
				
				final File sd = new File(path);
				
				File file = new File(sd.getAbsolutePath() + "/" +"baseball_lineup_backup");
				
				
				// No backup in the chosen folder: tells the user and returns, which also skips the
				// billing forwarding at the end of this method.
				if(!file.exists()) {
					DialogOk dialog = new DialogOk(getActivity(), "", sd.getPath() + " " + getString(R.string.not_exist_backup_file));
					
					dialog.show();
					
					dialog.setOnDialogOkResponse(new DialogOk.DialogOkResponse() {
						
						@Override
						public void onOkClick() {
							
						}
						
						@Override
						public void onCanceled() {
							
						}
					});
					
					return;
				}

				
				DialogYesNo dialog = new DialogYesNo(getActivity()
													, getActivity().getString(R.string.more_menu_3)
													, getActivity().getString(R.string.more_menu_3_question));
				
				dialog.show();
				
				dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
					
					@Override
					public void onNoClick() {
						
					}
					
					@Override
					public void onCanceled() {
						
					}
					
					@Override
					public void onYesClick() {
						
						// For restore, currentDB is the backup file (the source) and backupDB is
						// the live database path data/data/<package>/db/<DB_FILE_NAME> (the
						// destination), which is overwritten.
						File dataDir = Environment.getDataDirectory();
						String currentDBPath = "/data/" + getActivity().getPackageName() + "/db/" + DBManager.DB_FILE_NAME;
						
						File currentDB = new File(sd, "baseball_lineup_backup");
				        File backupDB = new File(dataDir, currentDBPath);

				        FileChannel source = null;
				        FileChannel destination = null;
				        try {
				            source = new FileInputStream(currentDB).getChannel();
				            destination = new FileOutputStream(backupDB).getChannel();
				            // Copies from position 0 for the source's full size, replacing the
				            // database file's contents.
				            destination.transferFrom(source, 0, source.size());
				            source.close();
				            destination.close();
				            
				           
				            DialogOk dialog = new DialogOk(getActivity()
					                , getActivity().getString(R.string.more_menu_3)
					                , getActivity().getString(R.string.more_menu_3_success));
				            
					        dialog.show();
					        
					        dialog.setOnDialogOkResponse(new DialogOk.DialogOkResponse() {
								
								@Override
								public void onOkClick() {
									
								}
								
								@Override
								public void onCanceled() {
									
								}
							});
					        
					        // The restored database replaces all teams, so the stored team
					        // sequence and next team id are reset as in a clear.
					        LocalStore.saveString(getActivity(), "khk_baseballlineup_team_seq_json_key", "nothing");
					        LocalStore.saveInt(getActivity(), "khk_baseballlineup_team_id_key", 10000);
					        
					        refreshMenu();
					        
					        
				        } catch (IOException e) {
				        	// The failure toast includes the exception text; channels opened
				        	// before the error are closed here, because the close calls in the try
				        	// block were skipped.
				        	ToastFactory.show(getActivity(), 
					        		getActivity().getString(R.string.more_menu_3_fail) + " e : " + e.toString(), 
					        		ToastFactory.TOAST_SHORT);
				        	try {
				        		if(source != null) source.close();
				        		if(destination != null) destination.close();
				        	} catch (IOException ignored) {
				        	}
				        }
					}
				});
				
				
			}
		} else if(requestCode == REQUEST_EXPORT) {
			if(resultCode == Activity.RESULT_OK) {
				// Captured as final so the dialog callback can build the destination folder from
				// it.
				final String path = data.getStringExtra(ExplorerActivity.TAG_PATH);
				
				DialogYesNo dialog = new DialogYesNo(getActivity()
						, getActivity().getString(R.string.more_menu_2)
						, path + "\n\n" + getActivity().getString(R.string.more_menu_2_question));
				
				dialog.show();
				
				dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
					
					@Override
					public void onNoClick() {
						
					}
					
					@Override
					public void onCanceled() {
						
					}
					
					@Override
					public void onYesClick() {
						
						final File sd = new File(path);
						
						File dataDir = Environment.getDataDirectory();
						String currentDBPath = "/data/" + getActivity().getPackageName() + "/db/" + DBManager.DB_FILE_NAME;
						
						// For backup, the live database file is the source and
						// baseball_lineup_backup in the chosen folder is the destination;
						// FileOutputStream truncates any existing backup there first.
						File currentDB = new File(dataDir, currentDBPath);
				        File backupDB = new File(sd, "baseball_lineup_backup");

				        FileChannel source = null;
				        FileChannel destination = null;
				        try {
				            source = new FileInputStream(currentDB).getChannel();
				            destination = new FileOutputStream(backupDB).getChannel();
				            destination.transferFrom(source, 0, source.size());
				            source.close();
				            destination.close();
				            
				            // The success dialog shows the full destination path so the user can
				            // find the backup later.
				            DialogOk dialog = new DialogOk(getActivity()
																			, ""
																			, getString(R.string.more_menu_2_success) 
																						+ "\n\n"
																						+ getString(R.string.save_storage)
																						+ "\n"
																						+ sd + "/\n"
																						+ "baseball_lineup_backup");
							
											dialog.show();
											
											dialog.setOnDialogOkResponse(new DialogOk.DialogOkResponse() {
												
												@Override
												public void onOkClick() {
													
												}
												
												@Override
												public void onCanceled() {
													
												}
											});
											
											refreshMenu();
				        } catch (IOException e) {
				        	ToastFactory.show(getActivity(), 
					        		getActivity().getString(R.string.more_menu_2_fail), 
					        		ToastFactory.TOAST_SHORT);
				        	try {
				        		if(source != null) source.close();
				        		if(destination != null) destination.close();
				        	} catch (IOException ignored) {
				        	}
				        }
						
					}
				});
				
				
			}
		}
	
		// Billing results are passed to IabHelper only while a helper exists; results it does not
		// claim go to the superclass.
		if(mHelper != null) {
			if(!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Logging.show("onActivityResult handled by IABUtil.");
			}
		}
		
	}


	/**
	 * initIAP runs whenever the view is torn down; onCreateView builds a new IabHelper the next
	 * time the view is inflated.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		initIAP();
		
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * Google IAP
	 *  
	 */
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			
			IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
				
				// Cleared helper or failed query: the cached flag decides ad visibility. Otherwise
				// pro requires a purchase of "khk_lineup_pro" that passes verifyDeveloperPayload;
				// the result is cached and applied, then the host is notified.
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					
					Logging.show("Query inventory finished.");
			        
			        if(mHelper == null) {
			        	Config.isProVersion = LocalStore.loadBoolean(getActivity(), "khk_baseballlineup_pro_key", false);
			        	setAd();
			        	return;
			        }
			        

			        if (result.isFailure()) {
			        	Config.isProVersion = LocalStore.loadBoolean(getActivity(), "khk_baseballlineup_pro_key", false);
			        	setAd();
			            return;
			        }
			        
			        String sku = "khk_lineup_pro";
			        
			        Purchase proversionPurchase = inventory.getPurchase(sku);
			        
			        boolean isProversionPurchase = (proversionPurchase != null && verifyDeveloperPayload(proversionPurchase));
			        
			        if(isProversionPurchase) {
			        	// The flag and ad state change only when saveBoolean reports success; if
			        	// the write fails, both stay as they were.
			        	if(LocalStore.saveBoolean(getActivity(), "khk_baseballlineup_pro_key", true)) {
					        Config.isProVersion = true;
					        setAd();
			        	}
			        } else {
			        	if(LocalStore.saveBoolean(getActivity(), "khk_baseballlineup_pro_key", false)) {
			        		Config.isProVersion = false;
			        		setAd();
			        	}
			        }
					
					// Reached on every path that gets past the early returns, whether or not the
					// save succeeded.
					mFragmentListener.onPurchasePro();
					
				}
			};
					
			
			/**
			 * Only logs the consumption outcome; it changes neither the pro flag nor the ads.
			 */
			IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
				
				@Override
				public void onConsumeFinished(Purchase purchase, IabResult result) {
					Logging.show("Consumption finished. Purchase: " + purchase + ", result: " + result);
					
					
					if(mHelper != null) {
						if(result.isSuccess()) {
				            Logging.show("Consumption successful. Provisioning.");
				        } else {
				            Logging.show("Error while consuming: " + result);
				        }
					}
					
				}
			};
			
			
			/**
			 * Runs after the flow started with request code 10001 returns through
			 * onActivityResult. A cleared helper, a failed result or a failed payload check
			 * restores the cached flag. A verified purchase of "khk_lineup_pro" caches and sets
			 * pro with a success toast, and any other SKU caches and sets false.
			 */
			IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
				
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
					Logging.show("Purchase finished: " + result + ", purchase: " + purchase);
					
					if(mHelper == null) {
						Config.isProVersion = LocalStore.loadBoolean(getActivity(), "khk_baseballlineup_pro_key", false);
						setAd();
						return;
					}
					
					if(result.isFailure()) {
						Logging.show("Error purchasing: " + result);
						
						Config.isProVersion = LocalStore.loadBoolean(getActivity(), "khk_baseballlineup_pro_key", false);
						setAd();
						
						return;
					}
					
		            if(!verifyDeveloperPayload(purchase)) {
		            	Logging.show("Error purchasing. Authenticity verification failed.");
		            	
		            	Config.isProVersion = LocalStore.loadBoolean(getActivity(), "khk_baseballlineup_pro_key", false);
		            	setAd();
		            	
		            	return;
		            }

		            if(purchase.getSku().equals("khk_lineup_pro")) {
		            	if(LocalStore.saveBoolean(getActivity(), "khk_baseballlineup_pro_key", true)) {
		            		ToastFactory.show(getActivity(), getString(R.string.more_menu_1_success), ToastFactory.TOAST_SHORT);
		                	
		                	Config.isProVersion = true;
		            	}

		            	Logging.show("Purchase is KHK_LINEUP_PRO Pro");
		            } else {
		            	if(LocalStore.saveBoolean(getActivity(), "khk_baseballlineup_pro_key", false)) {
							
		            		Config.isProVersion = false;
		            	}
		            }
		            

		        	// Runs even if the save above failed, so ads reflect the unchanged flag in
		        	// that case.
		        	setAd();
		            
		            // Notifies the host after every purchase that passes the earlier checks.
		            mFragmentListener.onPurchasePro();
					
				
				}
			};
	
}
