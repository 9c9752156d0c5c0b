/*
 * Takes content shared from another app through ACTION_SEND and attaches it either to an action or
 * to a client's shop. Plain text is treated as a URL, and any other type is read fully into memory
 * as a file. threatIntent routes the share to handleSendUrl or handleSendFile. Those choose the
 * target from the count of eligible actions and then confirm through addUrl or addFile. A client
 * pick goes through onActivityResult, which records the chosen id in shared fields, and onResume,
 * which replays the original intent with that client.
 */
package com.zalvezo.aidoo.UI.attachment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.client.ClientActivity;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.FileManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.utils.MTUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AttachmentAddActivity extends ActionBarActivity {
	/**
	 * Set by onActivityResult after a successful client pick. onResume clears it before
	 * re-dispatching, so each pick processes the share once.
	 */
	private boolean mHadToThreatIntent = false;
	/**
	 * Client chosen in the picker. -1 means none, which sends the handlers down the
	 * action-selection path instead of the shop path.
	 */
	private long mClientId = -1;
	/**
	 * Request code used to match the client picker's result in onActivityResult.
	 */
	private final static int PICK_CLIENT_ACTIVITY = 0;

	/**
	 * Action set on the intent that opens ActionActivity after measurer data is copied.
	 * EXTRA_ACTION_CURRENT_ID carries the current action id alongside it.
	 */
	public static final String EXTRA_ACTION_LAUNCH_CURRENT = "EXTRA_ACTION_LAUNCH_CURRENT";
	public static final String EXTRA_ACTION_CURRENT_ID = "EXTRA_ACTION_CURRENT_ID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When attachment adding is disabled, only a toast is shown. The share is never processed
		// and the activity is not finished here.
		if(!ConfigManager.isAttachmentAdd(getApplicationContext())){
			Toast.makeText(getApplicationContext(), R.string.notConfigError, Toast.LENGTH_LONG).show();
		}else{
			Intent intent = getIntent();
			// Passing -1 as the client makes the first pass choose a target from the running
			// actions.
			threatIntent(intent, -1);
			
		}
	}

	/**
	 * Only ACTION_SEND with a non-null type is accepted. An exact "text/plain" type goes to the
	 * URL path, and every other type, such as an image, goes to the file path. Anything else shows
	 * a toast and finishes.
	 */
	void threatIntent(Intent intent, long clientId){
		String action = intent.getAction();
		String type = intent.getType();
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				handleSendUrl(intent, clientId); // Handle text being sent
			} else {
				handleSendFile(intent, clientId); // Handle file being sent
			}
		} else{
			Toast.makeText(getApplicationContext(), R.string.notHandleError, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/*
	 * We may not be resumed yet when the result arrives, so the intent treatment is done from onResume, not from onActivityResult();
	 */
	@Override
	protected void onResume() {
		if (mHadToThreatIntent) { //Have returned from the client activity.  do the threatment now we are resumed . 
			// Cleared before dispatching, so a later resume, for example after returning from
			// ActionActivity, does not add the attachment again.
			mHadToThreatIntent = false;
			Intent intent = getIntent();
			// getIntent still returns the original share, so the same payload is read again, now
			// with the chosen client id.
			threatIntent(intent, mClientId);
		}
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request code finishes the activity and abandons the share.
		if (requestCode == PICK_CLIENT_ACTIVITY && resultCode == RESULT_OK) {
			// If the extra is absent, the default of -1 sends the replay back through action
			// selection rather than to a shop.
			mClientId = data.getLongExtra("EXTRA_ID_CLIENT", -1); //Record client id and wait the activity to be resumed so that we can start the dialog which confirm attachment addition.
			mHadToThreatIntent = true;
		} else {
			finish();
		}
	}
	
	/* Handle adding url attachment */
	void handleSendUrl(Intent intent, long clientId) {
		
		final String sharedUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedUrl != null) {
			// A client id other than -1 means the picker already ran, so the URL goes straight to
			// shop confirmation.
			if(clientId!=-1){
				addUrl(sharedUrl, -1, clientId);
			}else{
				// A result of -1 opens the client picker and 1 uses the single current action.
				// Every other value, including 0 and counts above 1, shows the action chooser.
				int nbOfActions = ActionManager.getNumberOfActionsRunningOrBeeingPostEncodedWithAttachment(getApplicationContext());
				if(nbOfActions == -1) {
					Toast.makeText(getApplicationContext(), R.string.pickClient, Toast.LENGTH_LONG).show();
					Intent iClientPick = new Intent(AttachmentAddActivity.this, ClientActivity.class);
					iClientPick.setAction("ACTION_PICK");
					iClientPick.putExtra("EXTRA_ACTIONTYPEID", -1);
					startActivityForResult(iClientPick, PICK_CLIENT_ACTIVITY);
				}else if(nbOfActions == 1){
					// When the measurer is enabled and the text contains this fixed substring, the
					// text is treated as measurement data. Instead of being attached, it is
					// offered for copying to the clipboard before the current action is opened.
					if(ConfigManager.isMeasurerEnabled(this) && sharedUrl.contains("240;Systronik")){
						AidooStatusDialogFragment dialog = AidooStatusDialogFragment.newInstance(1, -1, getString(R.string.addDataTitle), -1, getString(R.string.addDataBody), true,  getString(R.string.ok), false, "", true, getString(R.string.cancel));
						dialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
							
							@Override
							public void doAction(int typeDialog, int button) {
								// Button 0 copies the text and opens ActionActivity on the current
								// action. Button 2 finishes the activity, and other buttons do
								// nothing here.
								if(button == 0){
									// Gets a handle to the clipboard service.
									ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									// Creates a new text clip to put on the clipboard
									ClipData clip = ClipData.newPlainText("EuroSoft", sharedUrl);
									// Set the clipboard's primary clip.
									clipboard.setPrimaryClip(clip);
									Toast.makeText(AttachmentAddActivity.this, R.string.measureCopiedToClipboard, Toast.LENGTH_SHORT).show();
									Intent currentJob = new Intent(getApplicationContext(), ActionActivity.class);
									currentJob.setAction(AttachmentAddActivity.EXTRA_ACTION_LAUNCH_CURRENT);
									currentJob.putExtra(AttachmentAddActivity.EXTRA_ACTION_CURRENT_ID, ActionManager.getCurrentActionId(getApplicationContext()));
									startActivity(currentJob);
								}else if(button == 2){
									finish();
								}  
							}
						});
						// Every dismissal finishes the activity, including after button 0, so this
						// screen never stays behind the dialog.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
						dialog.show(getSupportFragmentManager(), "confirmMeasurerValues");
					}else{
						// With exactly one eligible action, its id is looked up and passed with
						// clientId -1, so the action branch of addUrl is used.
						addUrl(sharedUrl, ActionManager.getCurrentRunningOrPostEncodingActionIdWithAttachments(getApplicationContext()), -1);
					}
				}else{
					// Picking an action in the chooser forwards its id to addUrl, and cancelling
					// finishes the activity.
					AttachmentActionListDialogFragment dialog = AttachmentActionListDialogFragment.newInstance();
					dialog.setListener(new AttachmentActionListDialogFragment.AttachmentActionListDialogFragmentListener() {
						
						@Override
						public void onStartAction(long id) {
							addUrl(sharedUrl, id, -1);
						}
						
						@Override
						public void onCancel() {
							finish();						
						}
					});
					dialog.show(getSupportFragmentManager(), "dialogAction");
				}
				
			}
		} else {
			// With no EXTRA_TEXT there is nothing to attach. ActionActivity is opened, but this
			// activity is not finished on this path.
			Toast.makeText(getApplicationContext(), R.string.noTypeError, Toast.LENGTH_LONG).show();
			startActivity(new Intent(getApplicationContext(), ActionActivity.class));
		}
	}
	
	/**
	 * A clientId other than -1 takes precedence over actionId: it selects the shop message and
	 * addUrlToShop. The URL is the single argument formatted into the message string.
	 */
	void addUrl(final String url, final long actionId, final long clientId){
		int messageRes = R.string.confirmAddToAction;
		if(clientId != -1){
			messageRes = R.string.confirmAddToShop;
		}
		AidooStatusDialogFragment dialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, String.format(getString(messageRes),url) , true,  getString(R.string.ok), false, "", true, getString(R.string.cancel));
		dialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
			
			@Override
			public void doAction(int typeDialog, int button) {
				if(button == 0){
					if(clientId != -1){
						FileManager.addUrlToShop(getApplicationContext(), url, clientId);
					}else{
						// The URL is stored against the action's attachment Order, not the action
						// itself. If no order exists, only a toast is shown, yet ActionActivity is
						// still opened below.
						Order orderAttachment = ActionManager.getAttachmentOrderFor(getApplicationContext(), actionId);
						if(orderAttachment != null){
							FileManager.addUrlToAction(getApplicationContext(), url, orderAttachment.getId());
						}else{
							Toast.makeText(getApplicationContext(), R.string.noJobAvaillable, Toast.LENGTH_LONG).show();
						}
					}
					startActivity(new Intent(getApplicationContext(), ActionActivity.class));
				}else if(button == 2){
					// Button 2 turns a declined target into a client pick. The result comes back
					// through onActivityResult and onResume.
					Toast.makeText(getApplicationContext(), R.string.pickClient, Toast.LENGTH_LONG).show();
					Intent iClientPick = new Intent(getApplicationContext(), ClientActivity.class);
					iClientPick.setAction("ACTION_PICK");
					iClientPick.putExtra("EXTRA_ACTIONTYPEID", -1);
					startActivityForResult(iClientPick, PICK_CLIENT_ACTIVITY);
				}  
			}
		});
		dialog.show(getSupportFragmentManager(), "confirmAction");
	}
	
	void handleSendFile(Intent intent, long clientId) {
		Uri fileUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (fileUri != null) {
			try {
				// This can throw SecurityException when the sender granted no read access, or
				// FileNotFoundException when the URI cannot be opened. Both are caught below.
				InputStream is = getContentResolver().openInputStream(fileUri);
				final byte[] attach;
				try {
					// The whole stream is buffered before the size check. The finally block closes
					// the stream even when reading throws.
					attach = MTUtils.toByteArray(is);
				} finally {
					if (is != null) {
						is.close();
					}
				}
				int size = attach.length;
				// The name comes from the URI's last path segment, not from provider metadata.
				final String fileName = fileUri.getLastPathSegment();
				// The MIME type is the one declared by the sender on the intent.
				final String mimeType = intent.getType();
				// This is a strict greater-than on the byte count. With a limit of 5000000, a
				// 5000000-byte file passes and a 5000001-byte file is rejected.
				if(size > ConfigManager.getMaxFileSize(this)){
					Toast.makeText(getApplicationContext(), String.format(getString(R.string.tooLargeError), ConfigManager.getMaxFileSize(this) + ""), Toast.LENGTH_LONG).show();
					finish();
				}else if(clientId != -1){
					addFile( attach, fileName, mimeType,  -1,  clientId);
				}else{
					// Routing matches the URL path, but without the measurer check.
					int nbOfActions = ActionManager.getNumberOfActionsRunningOrBeeingPostEncodedWithAttachment(getApplicationContext());
					if(nbOfActions == -1) {
						Toast.makeText(getApplicationContext(), R.string.pickClient, Toast.LENGTH_LONG).show();
						Intent iClientPick = new Intent(AttachmentAddActivity.this, ClientActivity.class);
						iClientPick.setAction("ACTION_PICK");
						iClientPick.putExtra("EXTRA_ACTIONTYPEID", -1);
						startActivityForResult(iClientPick, PICK_CLIENT_ACTIVITY);
					}else if(nbOfActions == 1){
						addFile( attach, fileName, mimeType,  ActionManager.getCurrentRunningOrPostEncodingActionIdWithAttachments(getApplicationContext()),  -1);
					}else{
						AttachmentActionListDialogFragment dialog = AttachmentActionListDialogFragment.newInstance();
						dialog.setListener(new AttachmentActionListDialogFragment.AttachmentActionListDialogFragmentListener() {
							
							@Override
							public void onStartAction(long id) {
								addFile( attach, fileName, mimeType,  id,  -1);
								
							}
							
							@Override
							public void onCancel() {
								finish();
								
							}
						});
						dialog.show(getSupportFragmentManager(), "dialogAction");
					}
					
				}
			} catch (FileNotFoundException e) {
				// Shown when the shared URI cannot be opened. It is the same message as a share
				// with no stream.
				Toast.makeText(getApplicationContext(), R.string.noTypeError, Toast.LENGTH_LONG).show();
				finish();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.notHandleError, Toast.LENGTH_LONG).show();
				finish();
			} catch (java.lang.SecurityException se ){
				// Raised when the content provider refuses read access to the URI.
				Toast.makeText(getApplicationContext(), R.string.notHandleError, Toast.LENGTH_LONG).show();
				finish();
			}
			
		} else {
			Toast.makeText(getApplicationContext(), R.string.noTypeError, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * Works like addUrl but carries the file bytes, name and MIME type. The file name is the
	 * single argument formatted into the confirmation message.
	 */
	void addFile(final byte[] file, final String fileName, final String mimeType, final long actionId, final long clientId){
		int messageRes = R.string.confirmAddToAction;
		if(clientId != -1){
			messageRes = R.string.confirmAddToShop;
		}
		AidooStatusDialogFragment dialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, String.format(getString(messageRes),fileName) , true,  getString(R.string.ok), false, "", true, getString(R.string.cancel));
		dialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
			
			@Override
			public void doAction(int typeDialog, int button) {
				if(button == 0){
					if(clientId != -1){
						FileManager.addFileToShop(getApplicationContext(), file, fileName, mimeType, clientId);
					}else{
						// As in addUrl, a missing attachment Order only shows a toast, and
						// ActionActivity is opened regardless.
						Order orderAttachment = ActionManager.getAttachmentOrderFor(getApplicationContext(), actionId);
						if(orderAttachment != null){
							FileManager.addFileToAction(getApplicationContext(), file, fileName, mimeType, orderAttachment.getId());
						}else{
							Toast.makeText(getApplicationContext(), R.string.noJobAvaillable, Toast.LENGTH_LONG).show();
						}
					}
					startActivity(new Intent(getApplicationContext(), ActionActivity.class));
				}else if(button == 2){
					Toast.makeText(getApplicationContext(), R.string.pickClient, Toast.LENGTH_LONG).show();
					Intent iClientPick = new Intent(getApplicationContext(), ClientActivity.class);
					iClientPick.setAction("ACTION_PICK");
					iClientPick.putExtra("EXTRA_ACTIONTYPEID", -1);
					startActivityForResult(iClientPick, PICK_CLIENT_ACTIVITY);
				}  
			}
		});
		dialog.show(getSupportFragmentManager(), "confirmAction");
		
	}
}
