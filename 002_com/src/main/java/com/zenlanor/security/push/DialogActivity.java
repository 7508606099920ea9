/*
 * Host activity that rebuilds a Command from intent extras and runs it. It acts as the command's
 * completion listener and finishes once the command reports it is done. A fresh launch and a new
 * intent delivered to a running instance both go through processIntent.
 */
package com.zenlanor.security.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Dialog activity
 */
public class DialogActivity extends Activity 
        implements Command.OnCompletedListener {
    public static final String EXTRA_MESSAGE_ID = "message_id";
    
    public static final String TYPE_PUSH_NOTIFICATION = "notification";
    
    public static final String EXTEA_COMMAND_ACTION = "command_action";    
    
    public static final String EXTEA_COMMAND_VALUE = "command_value";

    /**
     * Boolean value, if true, show that the intent is for deleting,
     * else for clicking
     */
    public static final String EXTRA_IS_CLEARING_INTENT="is_deleting_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        processIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        intent.getBooleanExtra(EXTRA_IS_CLEARING_INTENT, false);
        // Without a command action, as for a notification built with NONE, there is nothing to run
        // and the activity closes at once.
        if (intent.hasExtra(EXTEA_COMMAND_ACTION)) {
            String commandAction = intent.getStringExtra(EXTEA_COMMAND_ACTION);
            try {
                // A missing or malformed value string makes this throw, and any exception closes
                // the activity.
                JSONObject json = new JSONObject(intent
                        .getStringExtra(EXTEA_COMMAND_VALUE));
                Command command = Command.parse(commandAction, json);
                command.setMessageType(TYPE_PUSH_NOTIFICATION);
                // Registering before execute matters because some commands report completion
                // inside execute itself.
                command.setCompletedListener(this);
                command.execute(this);
                intent.getIntExtra(EXTRA_MESSAGE_ID, 0);
            } catch (Exception ex) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCompleted() {
        finish();
    }
}
