/*
 * Turns a push action name plus its JSON value into an executable command object and runs it on
 * Android. parse picks a subclass by case-insensitive action name and falls back to a shared empty
 * command. Several subclasses call parse again on nested JSON to build their click, delete and
 * button commands. Each execute path that reaches its end reports through onCompleted to a single
 * optional listener, which is how the hosting activity learns it can close. Notification commands
 * do not run their nested commands directly; they pack each command's action and JSON into intents
 * that DialogActivity later parses and executes.
 */
package com.zenlanor.security.push;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.clean.R;
import com.zenlanor.security.track.Tracker;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Command {

	/**
	 * Completed listener
	 */
	public interface OnCompletedListener {

		/**
		 * Called when the command is completed
		 */
		void onCompleted();
	}

	/**
	 * Shared result for any unknown action; buildCommandIntent compares against it by identity to
	 * decide whether to attach a command at all.
	 */
	private static final Command NONE = new Empty("");

	// Parse an action from string and creates the new instance.
	public static Command parse(String action, JSONObject value) {
		// equalsIgnoreCase returns false for a null action, so null, empty or unknown names all
		// fall through to NONE. For a recognized name the value must be non-null, because each
		// constructor reads fields from it; for example "openurl" with a JSON value holding a url
		// yields an OpenUrl.
		if (ACTION_POPUP.equalsIgnoreCase(action)) {
			return new Popup(action, value);
		} else if (ACTION_DIALOG.equalsIgnoreCase(action)) {
			return new Dialog(action, value);
		} else if (ACTION_OPENURL.equalsIgnoreCase(action)) {
			return new OpenUrl(action, value);
		} else if (ACTION_LAUNCH.equalsIgnoreCase(action)) {
			return new Launch(action, value);			
		} else if (ACTION_NOTIFICATION.equalsIgnoreCase(action)) {
			return new Notification(action, value);
		} else {
			return NONE;
		}
	}

	protected static final String ACTION_POPUP = "Popup";

	protected static final String ACTION_NOTIFICATION = "Notification";

	protected static final String ACTION_DIALOG = "Dialog";

	protected static final String ACTION_OPENURL = "OpenURL";

	protected static final String ACTION_LAUNCH = "Launch";

	private final String mAction;

	private final JSONObject mValue;
	
	/**
	 * Stays 0 unless setMessageId is called; OpenUrl reports it with its click event.
	 */
	private int mMessageId;
	
	// Message type
	private String mMessageType;	

	/**
	 * Holds only one listener; a later setCompletedListener replaces the earlier one.
	 */
	private OnCompletedListener mCompletedListener;

	public Command(String action, JSONObject value) {
		this.mAction = action;
		this.mValue = value;
	}

	/**
	 * Execute this command
	 */
	public abstract void execute(Context context);

	/**
	 * An action string.
	 */
	public String getAction() {
		return mAction;
	}

	/**
	 * A value object.
	 */
	public JSONObject getValue() {
		return mValue;
	}

	/**
	 * A value string.
	 */
	public String getValueString() {
		return mValue != null ? mValue.toString() : "";
	}

	/**
	 * Set message id
	 */
	public void setMessageId(int messageId) {
		mMessageId = messageId;
	}

	/**
	 * Get the id of the message which contains this command
	 */
	public int getMessageId() {
		return mMessageId;
	}

	/**
	 * Get the type of the message which contains this command
	 */
	public String getMessageType() {
		return mMessageType;
	}

	/**
	 * Set the type of the message which contains this command
	 */
	public void setMessageType(String messageType) {
		this.mMessageType = messageType;
	}

	/**
	 * Set the completed listener.
	 */
	public void setCompletedListener(OnCompletedListener completedListener) {
		this.mCompletedListener = completedListener;
	}

	/**
	 * Called when the command is completed.
	 */
	protected final void onCompleted() {
		// With no listener set, completion is silently ignored.
		if (this.mCompletedListener != null) {
			this.mCompletedListener.onCompleted();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Action launch implementation.
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static class Launch extends Command {

		Launch(String action, JSONObject value) {
			super(action, value);
		}

		@Override
		public void execute(Context context) {
	        try {
				// Launch the user interface activity.
	            String packageName = context.getPackageName();
	            // getLaunchIntentForPackage returns null when the package has no launcher
	            // activity; the resulting NullPointerException is caught below, and completion is
	            // still reported.
	            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				// NEW_TASK is needed because the context passed in may not be an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
	        }
	        catch (Exception ex) {
	        	Log.w("Command", "" + ex.getMessage());
	        }
	        this.onCompleted();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Action notification implementation.
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static class Notification extends Command {

    	public static final int NOTIFICATION_ID = 428278805;

    	private static final String NEWS_DOMAIN = "http://news.example";

        private String mTitle;

        private String mDescription;

        private boolean mClearable;

        private String mIconUrl;

        private Command mClickCommand;

        private Command mDeleteCommand;

        Notification(String action, JSONObject value) {
            super(action, value);

            mTitle = value.optString("title");
            mDescription = value.optString("description");
            // A missing clearable key defaults to true, meaning the user can swipe the
            // notification away.
            mClearable = value.optBoolean("clearable", true);

            // optString returns an empty string for a missing key, so an absent clickAction parses
            // to NONE. A present action with a missing clickValue passes null to that subclass's
            // constructor.
            mClickCommand = Command.parse(
                    value.optString("clickAction"), 
                    value.optJSONObject("clickValue"));

            mDeleteCommand = Command.parse(
                    value.optString("deleteAction"), 
                    value.optJSONObject("deleteValue"));

            // An empty icon string makes execute skip the download.
            mIconUrl = value.optString("icon");
        }

        /**
         * When news pushes are turned off and the click command opens a URL in the news domain,
         * execute returns without posting anything and without calling onCompleted, so no listener
         * is told.
         */
        @SuppressWarnings("deprecation")
		@Override
        public void execute(Context context) {
    		// 是否开启新闻推送？
    		if (!PushNotificationManager.getInstance().isNewsPushNotificationEnabled() && isNewsPushCommand()) {
    			// 未开启新闻推送功能，而且是新闻推送，则不弹出通知栏提示
    			return;
    		}

            try {
            	Bitmap largeIcon = null;
            	if (!TextUtils.isEmpty(mIconUrl)) {
            		// Any failure in download, decode or delete is swallowed, and the notification
            		// is still posted without a large icon.
            		try {
                    	// Download icon
                        File downladFile = context.getFileStreamPath("temp_notification_icon");
                        // The icon goes into one fixed file in the app's private files directory,
                        // is decoded, then deleted, so every notification reuses the same
                        // temporary path.
                        boolean result = HttpUtils.downloadFile(mIconUrl, downladFile, Long.MAX_VALUE);
                        if (result) {
                        	largeIcon = BitmapFactory.decodeFile(downladFile.getPath());
                        }

                        // Deletion runs even when the download reported failure, which removes any
                        // partial file.
                        if (downladFile.exists()) {
                        	downladFile.delete();
                        }
            		} catch(Exception ex) {
            			// Ignore
            		}
            	}

                NotificationManager nm = (NotificationManager) 
                        context.getSystemService(Context.NOTIFICATION_SERVICE);

                android.app.Notification n = new android.app.Notification();
                n.icon = R.drawable.ic_launcher;
                // The click intent opens DialogActivity carrying the click command; the drawable
                // set above is the small status-bar icon.
                n.setLatestEventInfo(context, mTitle, mDescription, 
                        buildCommandIntent(context, mClickCommand, false));
                // contentView is the layout built by setLatestEventInfo; the downloaded bitmap
                // replaces the image in its icon view only when both exist.
                if (n.contentView != null && largeIcon != null) {
                	n.contentView.setBitmap(android.R.id.icon, "setImageBitmap", largeIcon);
                }
                n.when = System.currentTimeMillis();
                // AUTO_CANCEL removes the notification once it is clicked; ONGOING, added when not
                // clearable, stops the user from swiping it away.
                n.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
                if (!mClearable) {
                    n.flags |= android.app.Notification.FLAG_ONGOING_EVENT;
                }
                // The delete intent fires when the user clears the notification, and runs the
                // delete command through DialogActivity.
                n.deleteIntent = buildCommandIntent(context, mDeleteCommand, true);
                // 不声响、不震动
                n.defaults = 0;
                n.sound = null;
                // Because NOTIFICATION_ID is fixed, each new notification replaces the one already
                // shown.
                nm.notify(NOTIFICATION_ID, n);
            }
            catch (Exception e) {
            }

            // Completion is reported whether posting succeeded or threw.
            onCompleted();
        }

        private PendingIntent buildCommandIntent(
                final Context context, final Command command, boolean isDeleteCommand) {
            // Click and delete both route through DialogActivity, which parses the action and JSON
            // value back into a Command.
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra(DialogActivity.EXTRA_IS_CLEARING_INTENT, isDeleteCommand);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // For NONE no command extras are added, so DialogActivity just finishes when the
            // intent fires.
            if (command != NONE) {
                intent.putExtra(DialogActivity.EXTEA_COMMAND_ACTION, command.getAction());
                intent.putExtra(DialogActivity.EXTEA_COMMAND_VALUE, command.getValueString());
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 
                    isDeleteCommand ? 1 : 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            return pendingIntent;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getDescription() {
            return mDescription;
        }

        public Command getClickCommand() {
            return mClickCommand;
        }
        
        
        /**
         * Is this news push notification
         */
        private boolean isNewsPushCommand() {
    		// Only an OpenUrl click command can count as news; its private URL field is readable
    		// here because both classes are nested in Command. A null or empty URL is never news.
    		if (mClickCommand instanceof OpenUrl) {
    			String url = ((OpenUrl)mClickCommand).mUrl;
    			if (!StringUtil.isNullOrEmpty(url)) {
    				// Check the news domain
    				return url.startsWith(NEWS_DOMAIN);
    			}
    		}

    		return false;
        }                
    }

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Action popup implementation.
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static class Popup extends Command {
		private String mValue;

		Popup(String action, JSONObject value) {
			super(action, value);
			// The JSON is kept as text so it can travel as an intent extra.
			this.mValue = value.toString();
		}

		@Override
		public void execute(Context context) {
			try {
				Intent intent = new Intent(context, DialogActivity.class);
				// A popup is re-sent to DialogActivity as a Dialog command, so the AlertDialog is
				// built with an activity as its context rather than whatever context this command
				// ran in.
				intent.putExtra(DialogActivity.EXTEA_COMMAND_ACTION, ACTION_DIALOG);
				intent.putExtra(DialogActivity.EXTEA_COMMAND_VALUE, this.mValue);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
			}
			// Completion is reported as soon as the activity is started, before the dialog
			// appears.
			this.onCompleted();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Action dialog implementation.
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static class Dialog extends Command {

		private String mTitle;

		private String mMessage;

		private boolean mCancelable;

		private Button[] mButtonCommands;

		Dialog(String action, JSONObject value) {
			super(action, value);

			mTitle = value.optString("title");
			mMessage = value.optString("description");
			// Dialogs are cancelable unless the JSON sets cancelable to false.
			mCancelable = value.optBoolean("cancelable", true);

			// A missing buttons array gives an empty button list. Each array element must be a
			// JSON object, since the Button constructor reads from it.
			JSONArray buttons = value.optJSONArray("buttons");
			if (buttons == null) {
				mButtonCommands = new Button[0];
			} else {
				Button[] list = new Button[buttons.length()];
				for (int i = 0; i < list.length; i++) {
					list[i] = new Button(buttons.optJSONObject(i));
				}
				mButtonCommands = list;
			}
		}

		@Override
		public void execute(Context context) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(mTitle);
			builder.setMessage(mMessage);
			builder.setCancelable(mCancelable);

			int buttonCount = mButtonCommands.length;
			Button[] buttons = mButtonCommands;
			int buttonMaxCount = 3;
			// The cases fall through on purpose. With three or more buttons, the third becomes
			// negative, the second neutral and the first positive, and any beyond the third are
			// ignored. With two buttons, only neutral (index 1) and positive (index 0) are set;
			// with none, the dialog has no buttons.
			switch (Math.min(buttonCount, buttonMaxCount)) {
			case 3: {
				Button button = buttons[2];
				builder.setNegativeButton(button.getText(),
						new ButtonClickListener(context, button));
			}
			case 2: {
				Button button = buttons[1];
				builder.setNeutralButton(button.getText(),
						new ButtonClickListener(context, button));
			}
			case 1: {
				Button button = buttons[0];
				builder.setPositiveButton(button.getText(),
						new ButtonClickListener(context, button));
			}
			}

			AlertDialog dialog = builder.create();
			// Completion is tied to dismissal, so it fires after a button click or a cancel alike,
			// not when a button's own command finishes.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Dialog.this.onCompleted();
				}
			});
			UIUtil.showDialogSafe(dialog);
		}
	}

	private static class Button {

		private String mText;

		private Command mCommand;

		Button(JSONObject json) {
			mText = json.optString("text");
			// A button's action and value are parsed like any command, so an unknown or missing
			// action gives NONE, whose execute only reports completion.
			mCommand = Command.parse(json.optString("action"),
					json.optJSONObject("value"));
		}

		public String getText() {
			return mText;
		}

		public Command getCommand() {
			return mCommand;
		}
	}

	private static class ButtonClickListener implements
			DialogInterface.OnClickListener {

		private Context mContext;

		private Button mButton;

		ButtonClickListener(Context context, Button button) {
			mContext = context;
			mButton = button;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The nested command runs with the dialog's context and has no completion listener of
			// its own. AlertDialog dismisses the dialog after the click, which completes the outer
			// Dialog.
			mButton.getCommand().execute(mContext);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// OpenUrl
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static class OpenUrl extends Command {

		private String mUrl;

		OpenUrl(String action, JSONObject value) {
			super(action, value);
			mUrl = value.optString("url");
		}

		@Override
		public void execute(Context context) {
			final String url = mUrl;
			// An empty URL launches nothing and records no click, but still reports completion.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// CATEGORY_BROWSABLE limits the handlers to activities that accept browsable
				// links.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					// With no handler installed the failure is only logged; the click event below
					// is recorded anyway.
					Log.e("Command", "" + anfe.getMessage());
				}

                Tracker.DefaultTracker.trackEvent("push_notification", "click", "%" + getMessageId() + "%");
			}
			this.onCompleted();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Empty
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static class Empty extends Command {
		Empty(String action) {
			// Empty has no value, so getValueString returns an empty string for it.
			super(action, null);
		}

		@Override
		public void execute(Context context) {
			// There is nothing to do beyond telling the listener.
			this.onCompleted();
		}
	}
}
