/*
 * A settings screen bound to the IS_CALLER preference: the switch starts from the stored value and
 * writes every change straight back, and the back button acts like the system back key.
 */
package brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import brileto.fullscreencallerid.photocallerscreen.R;

import util.PrefManager;

/**
 * Settings: the caller screen on or off (IS_CALLER).
 */
public class MainSettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);
        final PrefManager prefs = new PrefManager(this);
        Switch callerSwitch = findViewById(R.id.sw_caller);
        // An unset value reads false, since PrefManager defaults every flag except IS_FIRST to
        // false.
        callerSwitch.setChecked(prefs.getBool("IS_CALLER"));
        callerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The service reads this flag again on each ringing call, so the change applies to
                // the next call without a restart.
                prefs.putBool("IS_CALLER", isChecked);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
