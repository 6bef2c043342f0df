/*
 * Builds its whole screen in code as a single button that opens the caller-screen home activity.
 */
package brileto.fullscreencallerid.photocallerscreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import brileto.fullscreencallerid.photocallerscreen.R;

/**
 * The app's home: one button that opens the caller-screen home.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is inflated, so this button is the only child of the content view, which the
        // launcher test relies on when it clicks.
        Button open = new Button(this);
        open.setText(R.string.open);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fully qualified because that activity has the same simple name as this class.
                startActivity(new Intent(MainActivity.this, brileto.fullscreencallerid.photocallerscreen.Caller_Id.MainActivity.class));
            }
        });
        setContentView(open);
    }
}
