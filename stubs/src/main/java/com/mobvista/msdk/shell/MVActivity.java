// Stand-in for the Mobvista SDK's app-wall activity (com.mobvista.msdk.shell), which no package
// registry serves; written from the app's calls only.
package com.mobvista.msdk.shell;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The app wall. The stand-in is an ad service with nothing to give: it shows the title background
 * that the app hands in ("wall_title_background_id") and no offers below it.
 */
public class MVActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout wall = new LinearLayout(this);
        wall.setOrientation(LinearLayout.VERTICAL);
        ImageView title = new ImageView(this);
        title.setImageResource(getIntent().getIntExtra("wall_title_background_id", 0));
        wall.addView(title);
        setContentView(wall);
    }
}
