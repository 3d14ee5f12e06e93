package com.ralvetro.aps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvetro.aps.thermal.ThermalActivity;

/**
 * Forwards to ThermalActivity with TAKE_PHOTO set, then finishes at once.
 */
public class TakePhoto extends Activity {
    public static final String TAKE_PHOTO = "net.sourceforge.gif.TAKE_PHOTO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent=new Intent(this, ThermalActivity.class);
        // CLEAR_TOP reuses an existing ThermalActivity in the task and drops the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(TAKE_PHOTO, true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
