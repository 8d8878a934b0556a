/*
 * Lets the user pick team members who have phone numbers and send one typed text to each checked
 * member by SMS, with an overlay that counts confirmed sends. onCreate fills teamMemberList and
 * the index-aligned teamMemberChecked, either with a single player from the intent extras or with
 * the team's members from DBManager. The send button counts the checked rows and snapshots them
 * into compareMemberList, then asks for confirmation. On yes, sendSMS is called for each checked
 * member and registers smsReceiver under that member's number. The receiver counts confirmations
 * against the snapshot until every send has reported back.
 */
package com.lanremex.baseballlineup;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;
import com.lanremex.baseballlineup.dialog.DialogYesNo;
import com.lanremex.baseballlineup.helper.Logging;
import com.lanremex.baseballlineup.toast.ToastFactory;

import java.util.ArrayList;

public class SmsSendActivity extends Activity {
	
	private Context mContext = null;

	/**
	 * A value of -1 selects single-recipient mode, where playerName and phoneNumber come from the
	 * extras instead of the database.
	 */
	private int teamId = -1;
	private String playerName = null;
	private String phoneNumber = null;
	
	private ListView smsSendListView = null;
	private EditText smsSendEditText = null;
	private Button smsSendButton = null;
	
	private RelativeLayout smsSendProgressLayout = null;
	private TextView smsSendCompleteText = null;
	
	private ArrayList<TeamMemberItem> teamMemberList = new ArrayList<TeamMemberItem>();
	private TeamMemberListAdapter teamMemberListAdapter = null;
	
	/**
	 * Kept the same length and order as teamMemberList, so both the row index and the list
	 * position address the same member.
	 */
	private ArrayList<Boolean> teamMemberChecked = new ArrayList<Boolean>();
	
	/**
	 * Number of members checked at the last send click, which is the target the receiver counts up
	 * to.
	 */
	private int sendSmsCnt = 0;
	/**
	 * Snapshot of the checked members taken at click time; the receiver matches incoming numbers
	 * against this list, not against the live selection.
	 */
	private ArrayList<TeamMemberItem> compareMemberList = new ArrayList<TeamMemberItem>();
	/**
	 * Successful sent-confirmations received so far in the current batch.
	 */
	private int compareSmsCnt = 0;
	/**
	 * Tracks whether smsReceiver is currently registered, so it is only unregistered while
	 * registered.
	 */
	private boolean smsReceiverRegistered = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms);
		
		this.mContext = this;
		
		this.teamId = getIntent().getExtras().getInt("teamId", -1);
		this.playerName = getIntent().getExtras().getString("playerName");
		this.phoneNumber = getIntent().getExtras().getString("phoneNumber");

		this.smsSendListView = (ListView) findViewById(R.id.smsSendListView);
		this.smsSendEditText = (EditText) findViewById(R.id.smsSendEditText);
		this.smsSendButton = (Button) findViewById(R.id.smsSendButton);
		
		this.smsSendProgressLayout = (RelativeLayout) findViewById(R.id.smsSendProgressLayout);
		this.smsSendCompleteText = (TextView) findViewById(R.id.smsSendCompleteText);
		
		if (this.teamId == -1) {
			
			// Only the name and phone number are taken from the extras; the other fields are
			// filled with -2 or empty strings. The entry starts checked.
			this.teamMemberList.add(new TeamMemberItem(
					-2,
					-2,
					this.playerName,
					"",
					"",
					-2,
					-2,
					-2,
					this.phoneNumber,
					-2,
					""));
			this.teamMemberChecked.add(true);
			
		} else {
			
			// Members whose trimmed phone number is empty are skipped, and each kept member starts
			// checked, which keeps the two lists the same length.
			ArrayList<TeamMemberItem> tmpMemberList = DBManager.getInstance().getTeamMemberAllDataWithSort(72, this.teamId);
			
			for (int i = 0; i < tmpMemberList.size(); i++) {
				
				if (0 < tmpMemberList.get(i).getPlayerPhoneNumber().trim().length()) {
					
					this.teamMemberList.add(tmpMemberList.get(i));
					this.teamMemberChecked.add(true);
					
				}
				
			}

		}
		
		this.teamMemberListAdapter = new TeamMemberListAdapter();
		this.smsSendListView.setAdapter(this.teamMemberListAdapter);
		
		this.smsSendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				
				// Toggles the tapped row's flag and redraws, so the row's checkbox reflects the
				// change.
				teamMemberChecked.set(pos, !teamMemberChecked.get(pos));
				teamMemberListAdapter.notifyDataSetChanged();
				
			}
		});
		
		this.teamMemberListAdapter.notifyDataSetChanged();
		
		this.smsSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Counters and the snapshot are reset on every click, so an earlier batch's
				// numbers don't carry over.
				sendSmsCnt = 0;
				compareSmsCnt = 0;
				compareMemberList.clear();
				
				for (int i = 0; i < teamMemberList.size(); i++) {
					
					if (teamMemberChecked.get(i)) {
						
						sendSmsCnt++;
						compareMemberList.add(teamMemberList.get(i));
						Logging.show("send To (" + i + ") : " + teamMemberList.get(i).getPlayerName());
						
					}
					
				}
				
				// Sending needs at least one checked member and a message that is not blank after
				// trimming; otherwise a hint toast is shown.
				if (0 < sendSmsCnt) {

					final String message = smsSendEditText.getText().toString().trim();
					if (0 < message.length()) {
						
						DialogYesNo dialog = new DialogYesNo(mContext, "", getString(R.string.sms_send_select_player_question));
						dialog.show();
						dialog.setOnDialogYesNoResponse(new DialogYesNo.DialogYesNoResponse() {
							
							@Override
							public void onYesClick() {
								
								// Shows the starting progress before any send, e.g. "0 / 3" for
								// three checked members.
								smsSendCompleteText.setText(compareSmsCnt + " / " + sendSmsCnt);
								smsSendProgressLayout.setVisibility(View.VISIBLE);
								
								// A batch still registered, e.g. after a failure, is dropped first, so
								// each number's confirmation is delivered once.
								if (smsReceiverRegistered) {
									unregisterReceiver(smsReceiver);
									smsReceiverRegistered = false;
								}
								
								for (int i = 0; i < teamMemberList.size(); i++) {
									
									if (teamMemberChecked.get(i)) {
										
										Logging.show("teamMemberList name : " + teamMemberList.get(i).getPlayerName() + "number : " + teamMemberList.get(i).getPlayerPhoneNumber());
										sendSMS(teamMemberList.get(i).getPlayerName(), teamMemberList.get(i).getPlayerPhoneNumber(), message);
										
									}
									
								}
								
							}
							
							@Override
							public void onNoClick() {
								
							}
							
							@Override
							public void onCanceled() {
								
							}
						});
						
					} else {
						
						ToastFactory.show(mContext, getString(R.string.sms_send_message_hint), ToastFactory.TOAST_SHORT);
						
					}
					
				} else {
					
					ToastFactory.show(mContext, getString(R.string.sms_send_select_player), ToastFactory.TOAST_SHORT);
					
				}
				
			}
			
		});
		
	}

	/**
	 * The broadcast action is the recipient's number. Each success adds one to compareSmsCnt and
	 * returns after the first matching member, so one broadcast counts once. With 3 sends, the
	 * third success makes 3 == 3; the receiver then unregisters, and after 500 ms a toast shows,
	 * the overlay hides and the text box clears.
	 */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String number = intent.getExtras().getString("number");
			
			Logging.show("BroadcastReceiver action : " + intent.getAction() + " number : " + number + "compare size : " + compareMemberList.size());
			
			if (getResultCode() == Activity.RESULT_OK) {
				
				for (int i = 0; i < compareMemberList.size(); i++) {
					
					// The broadcast action is the recipient's phone number
					if (compareMemberList.get(i).getPlayerPhoneNumber().equals(intent.getAction())) {
						
						compareSmsCnt++;
						
						smsSendCompleteText.setText(compareSmsCnt + " / " + sendSmsCnt);
						
						if (compareSmsCnt == sendSmsCnt) {
							
							unregisterReceiver(this);
							smsReceiverRegistered = false;

							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									
									ToastFactory.show(mContext, "[ " + compareSmsCnt + " / " + sendSmsCnt + " ]\n" + getString(R.string.sms_send_complete), ToastFactory.TOAST_SHORT);
									smsSendProgressLayout.setVisibility(View.GONE);
									smsSendEditText.setText("");
									
								}
							}, 500);
							
						}
						
						return;
				
					}
					
				}
				
			} else {
				
				// Known error codes get a toast naming the cause, and any non-OK code hides the
				// overlay. The receiver stays registered here; the next batch unregisters it
				// before sending.
				switch (getResultCode()) {
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(mContext, "Generic failure", Toast.LENGTH_SHORT).show();
					break;
					
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(mContext, "No service", Toast.LENGTH_SHORT).show();
					break;
					
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(mContext, "Null PDU", Toast.LENGTH_SHORT).show();
					break;
					
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(mContext, "Radio off", Toast.LENGTH_SHORT).show();
					break;
					
				}
				
				smsSendProgressLayout.setVisibility(View.GONE);
				
			}
			
		}
	};
	
	/**
	 * The intent's action is the phone number, which matches the IntentFilter registered just
	 * below, so this receiver only sees the confirmation for that number. divideMessage splits
	 * text too long for one SMS into parts before sending.
	 */
	private void sendSMS(String playerName, String phoneNumber, String message) {
		
		Intent i = new Intent(phoneNumber);
		i.putExtra("name", playerName);
		i.putExtra("number", phoneNumber);
		i.putExtra("message", message);
		ArrayList<PendingIntent> sentPI = new ArrayList<PendingIntent>();
		sentPI.add(PendingIntent.getBroadcast(this, 0, i, 0));
		// Registered once per recipient with a filter on that number. It is unregistered when every
		// selected send has reported success, when the next batch starts or when the screen is
		// destroyed.
		registerReceiver(smsReceiver, new IntentFilter(phoneNumber));
		smsReceiverRegistered = true;

		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> partMessage = sms.divideMessage(message);
		sms.sendMultipartTextMessage(phoneNumber, null, partMessage, sentPI, null);
		
	}
	
	/**
	 * Releases the receiver if a batch never finished, since a registered receiver must be removed
	 * before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		
		if (smsReceiverRegistered) {
			unregisterReceiver(smsReceiver);
		}
		
		super.onDestroy();
		
	}
	
	/**
	 * While the progress overlay is shown, Back only hides it and stays on this screen. Sends
	 * already started are left to run.
	 */
	@Override
	public void onBackPressed() {
		
		if (View.VISIBLE == this.smsSendProgressLayout.getVisibility()) {
			
			this.smsSendProgressLayout.setVisibility(View.GONE);
			
		} else {
			
			super.onBackPressed();
			
		}
		
	}
	
	/**
	 * Binds teamMemberList rows to checkboxes backed by teamMemberChecked at the same position.
	 */
	private class TeamMemberListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return teamMemberList.size();
		}

		@Override
		public TeamMemberItem getItem(int position) {
			return teamMemberList.get(position);
		}

		/**
		 * Every row reports id 0, so row identity comes only from position.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Row views are reused through the holder. The listener is replaced before setChecked, so
		 * the programmatic check on a recycled view writes into this row's flag and not into the
		 * flag of the position it showed before.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			TeamMemberItem item = getItem(position);

			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_sms_member_row, null, false);

				holder = new ViewHolder();
				holder.sendMemberCheckBox = (CheckBox) convertView.findViewById(R.id.sendMemberCheckBox);
				holder.sendMemberIndexText = (TextView) convertView.findViewById(R.id.sendMemberIndexText);
				holder.sendMemberNameText = (TextView) convertView.findViewById(R.id.sendMemberNameText);
				holder.sendMemberPhoneNumberText = (TextView) convertView.findViewById(R.id.sendMemberPhoneNumberText);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			
			holder.sendMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					Logging.show("onCheckedChanged pos : " + position + " checked : " + isChecked);
					// ArrayList.set returns the element it replaced, so the branch taken depends
					// on the row's previous flag, not on whether the write succeeded.
					if (teamMemberChecked.set(position, isChecked)) {

						Logging.show("success check set : " + position + " checked : " + isChecked);
						
					} else {
						
						Logging.show("fail check set : " + position + " checked : " + isChecked);
						
					}
					
				}
			});
			
			// Restores the checkbox from the stored flag, since recycled views keep the state of
			// their last row.
			holder.sendMemberCheckBox.setChecked(teamMemberChecked.get(position));
			// Row numbers are shown 1-based, e.g. position 0 displays "1.".
			holder.sendMemberIndexText.setText((position+1) + ".");
			holder.sendMemberNameText.setText(item.getPlayerName());
			holder.sendMemberPhoneNumberText.setText(item.getPlayerPhoneNumber());
			
			return convertView;
		}

		/**
		 * Caches the row's child views in the view's tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		private class ViewHolder {
			public CheckBox sendMemberCheckBox = null;
			public TextView sendMemberIndexText = null;
			public TextView sendMemberNameText = null;
			public TextView sendMemberPhoneNumberText = null;
		}

	}
	
}
