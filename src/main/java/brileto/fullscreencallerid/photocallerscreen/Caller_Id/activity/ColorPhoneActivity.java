/*
 * Shows a two-column grid of call-screen themes, and tapping one opens ColorPhonePreviewActivity
 * with the tapped position. onCreate inflates the layout, sets context and sizes the views through
 * initViews. onResume builds a fresh ThemeAdapter from ThemeLoader, so the list is reloaded every
 * time the screen comes back. The back frame just triggers the normal back action.
 */
package brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brileto.fullscreencallerid.photocallerscreen.R;

import adapter.ThemeAdapter;

import util.GridSpacingItemDecoration;
import util.LayoutHelper;
import util.ThemeLoader;

public class ColorPhoneActivity extends Activity{

	private Context context;
	private TextView title;
	private RelativeLayout toolbar;
	private RecyclerView themeList;
	private ImageView backButton;
	private FrameLayout frameBack;
	private ThemeAdapter adapter;

	private void initViews() {
		title = findViewById(R.id.tv_title);
		title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));

		toolbar = findViewById(R.id.relative_toolbar);
		themeList = findViewById(R.id.rv_theme);
		backButton = findViewById(R.id.iv_back);
		frameBack = findViewById(R.id.frame_back);

		// The spacing decoration is given the same span count of 2 as the grid layout manager.
		themeList.setLayoutManager(new GridLayoutManager(context, 2));
		themeList.addItemDecoration(new GridSpacingItemDecoration(2, 15, true));

		LayoutHelper.setHeight(context, toolbar, 130);
		LayoutHelper.setSize(context, frameBack, 130, 130);
		LayoutHelper.setSize(context, backButton, 60, 60);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_phone);

		// Must be set before initViews, which passes context to the layout manager and to
		// LayoutHelper.
		context = this;

		initViews();

		frameBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		FrameLayout adContainer = findViewById(R.id.adMobView);

	}

	/**
	 * Load themes
	 */
	@Override
	protected void onResume() {

		super.onResume();
		// Built in onResume rather than onCreate, so returning from the preview replaces the
		// adapter with a newly loaded theme list.
		adapter = new ThemeAdapter(context, ThemeLoader.load(context, "themes"),

				new ThemeAdapter.OnThemeClickListener() {
					@Override
					public void onThemeClick(int position) {
						Intent i = new Intent(context, ColorPhonePreviewActivity.class);
						// The preview treats "raw" as meaning position indexes a bundled video,
						// which it resolves to the raw resource named v plus the position.
						i.putExtra("from", "raw");
						i.putExtra("position", position);
						context.startActivity(i);
					}
				});

		themeList.setAdapter(adapter);
	}


}
