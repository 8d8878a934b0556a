/*
 * Builds a title-less dialog form for creating or editing a team member and hands the collected
 * values to a registered DialogMemberCreateResponse. show() inflates the layout and binds every
 * view field, so setCreateNameAndPhone and setEditData must be called after show(), because they
 * write into views that are still null before it. The team, class, position and date pickers each
 * open their own dialog and write their result back into the member fields held on this object.
 * Save re-reads the four text fields, passes everything to onSaveClicked and dismisses; cancel
 * calls onCancelClicked and dismisses. A response must be registered before either button is
 * pressed, since both call it directly.
 */
package com.lanremex.baseballlineup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanremex.baseballlineup.R;
import com.lanremex.baseballlineup.SmsSendActivity;
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.helper.DeviceInfo;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.shared.LocalStore;
import com.lanremex.baseballlineup.text.BaseballText;
import com.lanremex.baseballlineup.toast.ToastFactory;

import java.util.Calendar;
import java.util.Locale;

public class DialogMemberCreate {

	/**
	 * Context used to inflate the layout, resolve strings, build pickers and start the SMS and
	 * dialer activities.
	 */
	private Context mContext = null;
	
	/**
	 * Receives the save and cancel events; both buttons call it directly.
	 */
	private DialogMemberCreateResponse dialogMemberCreateResponse = null;
	
	private EditText dialogMemberCreateNameEditText = null;
	private EditText dialogMemberCreateNumberEditText = null;
	private EditText dialogMemberCreateAgeEditText = null;
	private EditText dialogMemberCreatePhoneNumberEditText = null;
	private Button dialogMemberCreateSelectTeamButton = null;
	private Button dialogMemberCreateSelectClassButton = null;
	private Button dialogMemberCreateSelectPositionButton = null;
	private Button dialogMemberCreatePitchingLeftButton = null;
	private Button dialogMemberCreatePitchingRightButton = null;
	private Button dialogMemberCreateHittingLeftButton = null;
	private Button dialogMemberCreateHittingRightButton = null;
	private Button dialogMemberCreateBirthButton = null;
	private Button dialogMemberCreateSmsButton = null;
	private Button dialogMemberCreateCallButton = null;
	
	private String memberName = null;
	private String memberNumber = null;
	/**
	 * -1 means no team chosen; setEditData leaves the team button text alone in that case.
	 */
	private int memberTeam = -1;
	/**
	 * 0 is the code the class picker sends for its member button; 1 is coach and 2 is manager.
	 */
	private int memberClass = 0;
	/**
	 * -1 means no position; setEditData then shows the "select" prompt instead of a position name.
	 */
	private int memberPosition = -1;
	/**
	 * 1 means left and 0 means right, as set by the left and right button handlers. Any value
	 * other than 1 highlights the right button in setEditData.
	 */
	private int memberPitching = 0;
	private int memberHitting = 0;
	private String memberAge = "";
	private String memberPhoneNumber = "";
	/**
	 * Empty means no birth date chosen. Otherwise the code reads the first 8 characters as
	 * yyyyMMdd.
	 */
	private String memberBirth = "";
	
	/**
	 * Passed to onSaveClicked so the receiver can tell an insert from an update. setEditData
	 * switches it to false.
	 */
	private boolean isCreate = true;
	
	public DialogMemberCreate(Context context){
		mContext = context;
		DeviceInfo.setCurrentDeviceInfo(mContext);
	}
	
	public void show(){
		initDialog(mContext);
	}
	
	public void setOnDialogMemberCreateResponse(DialogMemberCreateResponse dr){
		dialogMemberCreateResponse = dr;
	}
	
	/**
	 * Prefills name and phone for a new member. It needs the views bound by show(), and the phone
	 * text change also triggers the watcher that reveals the SMS and call buttons.
	 */
	public void setCreateNameAndPhone(String name,String phoneNumber){
		isCreate = true;
		memberName = name;
		memberPhoneNumber = phoneNumber;
		dialogMemberCreateNameEditText.setText(memberName);
		dialogMemberCreatePhoneNumberEditText.setText(memberPhoneNumber);
	}
	
	/**
	 * Loads the member by id and copies every stored attribute into the fields and views, which
	 * puts the dialog into edit mode. It must run after show(); any team preset from LocalStore in
	 * initDialog is overwritten by the member's own team id.
	 */
	public void setEditData(int playerId){
		isCreate = false;
		TeamMemberItem item = DBManager.getInstance().getTeamMemberWithId(playerId);
		memberName = item.getPlayerName();
		memberNumber = item.getPlayerNumber()+"";
		memberClass = item.getPlayerClass();
		memberPosition = item.getPlayerPosition();
		memberPitching = item.getPlayerPitching();
		memberHitting = item.getPlayerHitting();
		memberAge = item.getPlayerAge();
		memberPhoneNumber = item.getPlayerPhoneNumber();
		memberTeam = item.getPlayerTeamId();
		memberBirth = item.getPlayerBirth();
		
		dialogMemberCreateNameEditText.setText(memberName);
		// Hides a stored "999" prefix from the number shown to the user: "99912" is shown as "12".
		// A bare "999" is kept because its length is not over 3.
		if (memberNumber.length()>3 && memberNumber.substring(0, 3).equals("999")) {
			memberNumber = memberNumber.substring(3);
		}
		dialogMemberCreateNumberEditText.setText(memberNumber);
		dialogMemberCreateAgeEditText.setText(memberAge);
		Logging.show("memberTeam : " + memberTeam + " memberBirth : " + memberBirth);
		dialogMemberCreatePhoneNumberEditText.setText(memberPhoneNumber);
		if (memberTeam != -1) {
			// Falls back to the "total" string when the team id no longer resolves to a name.
			dialogMemberCreateSelectTeamButton.setText(DBManager
					.getInstance().getTeamName(memberTeam) == null ? mContext
					.getString(R.string.total) : DBManager.getInstance()
					.getTeamName(memberTeam));
		}
		// With no birth date, the listener from initDialog stays in place and opens the picker at
		// today's date.
		if (memberBirth.equals("")) {
			dialogMemberCreateBirthButton.setText(mContext
					.getString(R.string.dialog_member_edit_choose_date));
		} else {
			// "20010315" splits into "2001", "03" and "15" and is shown as "2001/03/15".
			final String year = memberBirth.substring(0, 4);
			final String month = memberBirth.substring(4, 6);
			final String day = memberBirth.substring(6, 8);
			Logging.show("month1 : " + month + " month2 : "
					+ Integer.parseInt(month));
			dialogMemberCreateBirthButton.setText(year + "/" + month + "/"
					+ day);
			// Replaces the initDialog listener so that the picker opens at the stored date instead
			// of today. Integer.parseInt("03") gives 3.
			dialogMemberCreateBirthButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							DialogDateSelect dialogDateSelect = new DialogDateSelect(
									mContext, Integer.parseInt(year),
									Integer.parseInt(month),
									Integer.parseInt(day));
							dialogDateSelect
									.setOnDialogDateSelectResponse(dateSelectResponse);
							dialogDateSelect.show();
						}
					});
		}
		
		if(memberPitching==1){
			dialogMemberCreatePitchingLeftButton.setBackgroundResource(R.drawable.button_pressed_on);
			dialogMemberCreatePitchingRightButton.setBackgroundResource(R.drawable.button_pressed_off);
		}else{
			dialogMemberCreatePitchingLeftButton.setBackgroundResource(R.drawable.button_pressed_off);
			dialogMemberCreatePitchingRightButton.setBackgroundResource(R.drawable.button_pressed_on);
		}
		
		if(memberHitting==1){
			dialogMemberCreateHittingLeftButton.setBackgroundResource(R.drawable.button_pressed_on);
			dialogMemberCreateHittingRightButton.setBackgroundResource(R.drawable.button_pressed_off);
		}else{
			dialogMemberCreateHittingLeftButton.setBackgroundResource(R.drawable.button_pressed_off);
			dialogMemberCreateHittingRightButton.setBackgroundResource(R.drawable.button_pressed_on);
		}
		
		dialogMemberCreateSelectClassButton.setText(BaseballText.getPlayerClass(mContext, memberClass));
		if(memberPosition == -1) dialogMemberCreateSelectPositionButton.setText(mContext.getString(R.string.dialog_member_edit_select));
		else dialogMemberCreateSelectPositionButton.setText(BaseballText.getPlayerPosition(mContext, memberPosition));
		// A stored phone number reveals the SMS and call buttons. The text watcher does the same
		// for later edits.
		if (memberPhoneNumber != null && memberPhoneNumber.length() > 0) {
			dialogMemberCreateSmsButton.setVisibility(View.VISIBLE);
			dialogMemberCreateCallButton.setVisibility(View.VISIBLE);
		} else {
			dialogMemberCreateSmsButton.setVisibility(View.GONE);
			dialogMemberCreateCallButton.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shared by both birth-button listeners. It expects time to begin with yyyyMMdd and stores it
	 * unchanged as memberBirth.
	 */
	DialogDateSelect.DialogDateSelectResponse dateSelectResponse = new DialogDateSelect.DialogDateSelectResponse() {
		
		@Override
		public void onSetClick(String time) {
			memberBirth = time;
			
			final String year = time.substring(0, 4);
			final String month = time.substring(4, 6);
			final String day = time.substring(6, 8);
			
			dialogMemberCreateBirthButton.setText(year+"/"+month+"/"+day);
			
			// Fills in the age only when the age field is blank, so an age the user typed is never
			// overwritten. Someone born 30 calendar years ago gets 30, or 31 under Locale.KOREA.
			// Save re-reads the age field, so only what is shown in the field is sent.
			if(dialogMemberCreateAgeEditText.getText().toString().trim().length() <= 0){
				if(Locale.getDefault().equals(Locale.KOREA)){
					memberAge = String.valueOf((Calendar.getInstance().get(Calendar.YEAR)-Integer.parseInt(year))+1);
				}else{
					memberAge = String.valueOf((Calendar.getInstance().get(Calendar.YEAR)-Integer.parseInt(year)));
				}
				dialogMemberCreateAgeEditText.setText(memberAge);
			}
		}
	};
	
	/**
	 * Inflates the layout, binds every view field, shows the dialog and then wires each listener.
	 * Everything else in the class depends on the fields assigned here.
	 */
	private void initDialog(Context context) {
		
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_member_create, null);
		
		dialogMemberCreateNameEditText = (EditText) dialogView.findViewById(R.id.dialogMemberCreateNameEditText);
		dialogMemberCreateNumberEditText = (EditText) dialogView.findViewById(R.id.dialogMemberCreateNumberEditText);
		dialogMemberCreateAgeEditText = (EditText) dialogView.findViewById(R.id.dialogMemberCreateAgeEditText);
		dialogMemberCreatePhoneNumberEditText = (EditText) dialogView.findViewById(R.id.dialogMemberCreatePhoneNumberEditText);
		dialogMemberCreateSelectTeamButton = (Button) dialogView.findViewById(R.id.dialogMemberCreateSelectTeamButton);
		dialogMemberCreateSelectClassButton = (Button) dialogView.findViewById(R.id.dialogMemberCreateSelectClassButton);
		dialogMemberCreateSelectPositionButton = (Button) dialogView.findViewById(R.id.dialogMemberCreateSelectPositionButton);
		dialogMemberCreatePitchingLeftButton = (Button) dialogView.findViewById(R.id.dialogMemberCreatePitchingLeftButton);
		dialogMemberCreatePitchingRightButton = (Button) dialogView.findViewById(R.id.dialogMemberCreatePitchingRightButton);
		dialogMemberCreateHittingLeftButton = (Button) dialogView.findViewById(R.id.dialogMemberCreateHittingLeftButton);
		dialogMemberCreateHittingRightButton = (Button) dialogView.findViewById(R.id.dialogMemberCreateHittingRightButton);
		dialogMemberCreateBirthButton = (Button) dialogView.findViewById(R.id.dialogMemberCreateBirthButton);
		dialogMemberCreateSmsButton = (Button) dialogView.findViewById(R.id.dialogMemberCreateSmsButton);
		dialogMemberCreateCallButton = (Button) dialogView.findViewById(R.id.dialogMemberCreateCallButton);

		final Dialog mDialog = new Dialog(context);
		// The window feature must be requested before setContentView. The transparent background
		// lets the layout's own drawable frame the dialog.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setContentView(dialogView);
		mDialog.show();

		LinearLayout dialogLayoutLL = (LinearLayout) dialogView
				.findViewById(R.id.dialogLayout);
		// Stretches the root layout to fill the dialog window both ways; this runs after show() on
		// the already inflated view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		dialogLayoutLL.setLayoutParams(params);

		// The two pitching buttons act as a radio pair: each sets memberPitching and swaps the
		// on/off backgrounds. The hitting pair below works the same way with memberHitting.
		dialogMemberCreatePitchingLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				memberPitching = 1;
				dialogMemberCreatePitchingLeftButton.setBackgroundResource(R.drawable.button_pressed_on);
				dialogMemberCreatePitchingRightButton.setBackgroundResource(R.drawable.button_pressed_off);
			}
		});
		
		dialogMemberCreatePitchingRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				memberPitching = 0;
				dialogMemberCreatePitchingRightButton.setBackgroundResource(R.drawable.button_pressed_on);
				dialogMemberCreatePitchingLeftButton.setBackgroundResource(R.drawable.button_pressed_off);
			}
		});
		
		dialogMemberCreateHittingLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				memberHitting = 1;
				dialogMemberCreateHittingLeftButton.setBackgroundResource(R.drawable.button_pressed_on);
				dialogMemberCreateHittingRightButton.setBackgroundResource(R.drawable.button_pressed_off);
			}
		});
		
		dialogMemberCreateHittingRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				memberHitting = 0;
				dialogMemberCreateHittingRightButton.setBackgroundResource(R.drawable.button_pressed_on);
				dialogMemberCreateHittingLeftButton.setBackgroundResource(R.drawable.button_pressed_off);
			}
		});
		
		// 10000 is the default returned when no team id is stored. A stored id fixes the team: the
		// button shows that team's name, is disabled and loses its compound drawables. With no
		// stored id, the user picks the team.
		int teamId = LocalStore.loadInt(mContext, "khk_baseballlineup_team_id_key", 10000);
		if(teamId != 10000){
			memberTeam = teamId;
			dialogMemberCreateSelectTeamButton.setText(DBManager.getInstance().getTeamName(teamId));
			dialogMemberCreateSelectTeamButton.setBackgroundResource(R.drawable.button_pressed_on);
			dialogMemberCreateSelectTeamButton.setEnabled(false);
			dialogMemberCreateSelectTeamButton.setCompoundDrawables(null, null, null, null);
		}else{
			dialogMemberCreateSelectTeamButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the team picker only when at least one team exists; otherwise it shows
					// a toast.
					if(DBManager.getInstance().getTeamInfoAllData().size() > 0){
						DialogMemberSelectTeam dialogMemberSelectTeam = new DialogMemberSelectTeam(mContext);
						dialogMemberSelectTeam.show();
						// The response is attached after show(), but it only fires on a later user
						// tap, so it is in place by then.
						dialogMemberSelectTeam.setOnDialogSelectTeamResponse(new DialogMemberSelectTeam.DialogSelectTeamResponse() {
							
							@Override
							public void onTeamSelected(int selectTeamId,
									String selectTeamName) {
								memberTeam = selectTeamId;
								dialogMemberCreateSelectTeamButton.setText(selectTeamName);
							}
							
							@Override
							public void onCanceled() {
								
							}
						});
					}else{
						ToastFactory.show(mContext, mContext.getString(R.string.dialog_member_edit_nothing_team), ToastFactory.TOAST_SHORT);
					}
				}
			});
		}
		
		// Class picker result 0, 1 or 2 is stored in memberClass and shown as text through
		// BaseballText.
		dialogMemberCreateSelectClassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogMemberSelectClass dialogSelectClass = new DialogMemberSelectClass(mContext);
				dialogSelectClass.show();
				dialogSelectClass.setOnDialogSelectClassResponse(new DialogMemberSelectClass.DialogSelectClassResponse() {
					
					@Override
					public void onClassSelected(int selectClass) {
						memberClass = selectClass;
						dialogMemberCreateSelectClassButton.setText(BaseballText.getPlayerClass(mContext,selectClass));
					}
					
					@Override
					public void onCanceled() {
						
					}
				});
			}
		});
		
		dialogMemberCreateBirthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.MONTH is zero-based, so 1 is added to pass a 1 to 12 month to the date
				// picker.
				DialogDateSelect dialogDateSelect = new DialogDateSelect(mContext,Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH)+1,Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
				dialogDateSelect.setOnDialogDateSelectResponse(dateSelectResponse);
				dialogDateSelect.show();
			}
		});
		
		dialogMemberCreateSelectPositionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen position code replaces memberPosition, including the -1 "none" value.
				DialogMemberSelectPosition dialogSelectPosition = new DialogMemberSelectPosition(mContext);
				dialogSelectPosition.show();
				dialogSelectPosition.setOnDialogSelectPositionResponse(new DialogMemberSelectPosition.DialogSelectPositionResponse() {
					
					@Override
					public void onPositionSelected(int selectPosition) {
						Logging.show("selectPosition : " + selectPosition);
						memberPosition = selectPosition;
						dialogMemberCreateSelectPositionButton.setText(BaseballText.getPlayerPosition(mContext, selectPosition));
					}
					
					@Override
					public void onCanceled() {
						
					}
				});
			}
		});
		
		// 확인과 취소를 눌렀을때 이벤트 처리
		Button saveButton = (Button) dialogView.findViewById(R.id.dialogYesBtn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Name and number are required; the check is on raw length, so whitespace-only
				// input passes. The number is sent exactly as typed, without the "999" prefix that
				// setEditData strips for display.
				if(dialogMemberCreateNameEditText.getText().toString().length()>0 && dialogMemberCreateNumberEditText.getText().toString().length()>0){
					memberName = dialogMemberCreateNameEditText.getText().toString();
					memberNumber = dialogMemberCreateNumberEditText.getText().toString();
					memberAge = dialogMemberCreateAgeEditText.getText().toString();
					memberPhoneNumber = dialogMemberCreatePhoneNumberEditText.getText().toString();
					dialogMemberCreateResponse.onSaveClicked(isCreate,memberName, memberNumber, memberClass, memberPosition, memberPitching, memberHitting, memberAge, memberPhoneNumber, memberTeam,memberBirth);
					mDialog.dismiss();
				}else{
					ToastFactory.show(mContext, mContext.getString(R.string.dialog_member_edit_fill_required_info), ToastFactory.TOAST_SHORT);
				}
			}
		});

		Button cancelButton = (Button) dialogView.findViewById(R.id.dialogNoBtn);
		// Cancel notifies the receiver before dismissing; no member field is sent.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogMemberCreateResponse.onCancelClicked();
				mDialog.dismiss();
			}
		});
		
		// Shows the SMS and call buttons whenever the phone field is non-empty and hides them when
		// it is emptied.
		dialogMemberCreatePhoneNumberEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>0){
					dialogMemberCreateSmsButton.setVisibility(View.VISIBLE);
					dialogMemberCreateCallButton.setVisibility(View.VISIBLE);
				}else{
					dialogMemberCreateSmsButton.setVisibility(View.GONE);
					dialogMemberCreateCallButton.setVisibility(View.GONE);
				}
			}
		});
		
		dialogMemberCreateSmsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the current field text, not memberPhoneNumber, so unsaved edits are used.
				// The activity gets "playerName" and "phoneNumber" extras.
				String phoneNumber = dialogMemberCreatePhoneNumberEditText.getText().toString().trim();
				String playerName = dialogMemberCreateNameEditText.getText().toString().trim();
				if(phoneNumber.length()>0){
					Intent intent = new Intent(mContext,SmsSendActivity.class);
					intent.putExtra("playerName", playerName);
					intent.putExtra("phoneNumber", phoneNumber);
					mContext.startActivity(intent);
				}
			}
		});
		
		dialogMemberCreateCallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumber = dialogMemberCreatePhoneNumberEditText.getText().toString().trim();
				if(phoneNumber.length()>0){
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + phoneNumber));
					mContext.startActivity(callIntent);
				}
			}
		});
	}
	
	/**
	 * Callback contract for DialogMemberCreate. onSaveClicked receives isCreate plus every member
	 * value in field order: class 0 to 2, position -1 for none, pitching and hitting 1 for left
	 * and 0 for right, teamId -1 for none, and birth as yyyyMMdd or empty.
	 */
	abstract public static class DialogMemberCreateResponse {
		public abstract void onSaveClicked(boolean isCreate,String name,String baseball_number,int baseball_class,
				int position,int pitching,int hitting,String age,String phoneNumber,int teamId,String birth);

		public abstract void onCancelClicked();
	}
}
