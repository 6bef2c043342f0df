/*
 * Lets the user pick a time range and a fixed 8:16 crop rectangle over a video named in the
 * launching intent, then runs a bundled ffmpeg binary to write the trimmed, cropped clip and opens
 * the preview screen on it. onCreate copies ffmpeg and marks it executable, binds the views, sizes
 * the cropper from the video's dimensions and rotation, and wires the listeners. The range seek
 * bar feeds start and end times in milliseconds into a PlaybackState, which the activity hands
 * back to itself across configuration changes. Tapping create converts the crop rectangle to video
 * pixels on the UI thread and then runs a CropTask in the background. While the video plays,
 * ProgressHandler polls about every 50 ms to move the play marker and stop at the right thumb.
 */
package brileto.fullscreencallerid.photocallerscreen.Caller_Id.VideoCutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import ads.AdLoader;
import imageloading.ImageLoader;

import brileto.fullscreencallerid.photocallerscreen.R;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.VideoCutter.cropper.CropImageView;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.StreamSaver;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity.ColorPhonePreviewActivity;
import brileto.fullscreencallerid.photocallerscreen.activity.BaseActivity;

import java.io.File;
import java.io.IOException;

public class VideoCutterActivity extends BaseActivity{
	private int screenSize;
	private String videoPath;
	private Context context;
	/**
	 * One-shot background job. The create button executes it, and onPostExecute replaces it with a
	 * fresh instance after a failure so the next tap can run again.
	 */
	private CropTask task;
	private FrameLayout createFrame;
	private FrameLayout backFrame;
	private TextView videoNameText;
	private ImageView backButton;
	private TextView leftPointerText;
	private TextView rightPointerText;
	private VideoSliceSeekBarH seekBar;
	private ImageView createButton;
	private ImageView sImage;
	/**
	 * Holds the selected range and the last playback position. initVideo replaces it with the
	 * retained instance after a configuration change, so the selection survives rotation.
	 */
	private PlaybackState playbackState = new PlaybackState();
	private View playButton;
	private VideoView videoView;
	private ProgressHandler progressHandler = new ProgressHandler();
	private ProgressBar progressBar;
	private String videoName;
	private TextView cropText;
	private RelativeLayout toolbarLayout;
	private RelativeLayout controlsLayout;
	private RelativeLayout cropContainer;
	private CropImageView cropperView;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Rotation from the file's metadata. At 90 or 270 the stored width and height appear swapped
	 * on screen, which initVideo and computeCropBounds both account for.
	 */
	private int rotation;
	/**
	 * Entry 0 is both the asset name copied out by installFfmpeg and the file name that
	 * buildFfmpegCommand runs.
	 */
	String[] binaryNames = {"ffmpeg"};
	/**
	 * cropStartX, cropStartY, cropEndX and frameBottomCopy are snapshots taken in doInBackground
	 * and used for the crop size and offset; the other copies below are only assigned.
	 */
	private int cropStartX;
	private int cropStartY;
	private int cropEndX;
	private int frameBottomCopy;
	private int cropLeft;
	private int frameBottomCopy2;
	private int cropTop;
	private int frameRight;
	private int cropRight;
	private int frameBottom;
	private int frameLeft;

	private int savedCropTop;



    /**
     * The directory is the app name under the external storage root. mkdir creates only that last
     * level and its result is ignored. The file name adds "_temp" and the current millisecond
     * count, so two calls in different milliseconds never collide.
     */
    public static String getTempOutputPath(final Context context) {
        final String appName = context.getResources().getString(R.string.app_name);
        final StringBuilder dirBuilder = new StringBuilder();
        dirBuilder.append(Environment.getExternalStorageDirectory());
        dirBuilder.append(File.separator);
        dirBuilder.append(appName);
        final String dirPath = dirBuilder.toString();
        final File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        final StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(dirPath);
        pathBuilder.append(File.separator);
        pathBuilder.append(appName);
        pathBuilder.append("_temp");
        pathBuilder.append(System.currentTimeMillis());
        pathBuilder.append(".mp4");
        return pathBuilder.toString();
    }

	/**
	 * Reads the system display metrics, so this is the full display width in pixels rather than
	 * the window width. findViews uses it as the side of the square crop container.
	 */
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	private void setListeners() {
		this.backFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VideoCutterActivity.this.onBackPressed();
			}
		});
		this.createFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (VideoCutterActivity.this.videoView != null && VideoCutterActivity.this.videoView.isPlaying()) {
					VideoCutterActivity.this.videoView.pause();
				}
				// The bounds must be computed here on the UI thread, because doInBackground only
				// copies the crop fields and never reads the view.
				VideoCutterActivity.this.computeCropBounds();
				// execute() is allowed only on a task that has not run yet. A running task gets
				// the toast instead, and a failed one has already been swapped for a new instance
				// by onPostExecute.
				if (VideoCutterActivity.this.task.getStatus() == AsyncTask.Status.RUNNING) {
					Toast.makeText(VideoCutterActivity.this.context, "Cropping is already in progress..", Toast.LENGTH_SHORT).show();
				} else {
					VideoCutterActivity.this.task.execute();
				}
			}
		});
		this.playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The icon and thumbnail are set from the state before togglePlayback flips it. A
				// playing video is about to pause, so it shows the play icon and the still frame.
				if (VideoCutterActivity.this.videoView != null && VideoCutterActivity.this.videoView.isPlaying()) {
					VideoCutterActivity.this.sImage.setVisibility(View.VISIBLE);
					VideoCutterActivity.this.playButton.setBackgroundResource(R.drawable.crop_play);
				} else {
					VideoCutterActivity.this.playButton.setBackgroundResource(R.drawable.crop_pause);
					VideoCutterActivity.this.sImage.setVisibility(View.GONE);
				}
				VideoCutterActivity.this.togglePlayback();
			}
		});
		this.seekBar.setSeekBarChangeListener(new VideoSliceSeekBarH.RangeChangeListener() {
			public void onRangeChanged(int leftThumb, int rightThumb) {
				if (VideoCutterActivity.this.seekBar.getSelectedThumb() == 1) {
					VideoCutterActivity.this.videoView.seekTo(VideoCutterActivity.this.seekBar.getLeftProgress());
				}
				// Thumb values are milliseconds and are shown as mm:ss. The same values go into
				// playbackState, which CropTask turns into ffmpeg's -ss and -t.
				VideoCutterActivity.this.leftPointerText.setText(VideoCutterActivity.this.formatTime(leftThumb, true));
				VideoCutterActivity.this.rightPointerText.setText(VideoCutterActivity.this.formatTime(rightThumb, true));
				VideoCutterActivity.this.playbackState.setStartTime(leftThumb);
				VideoCutterActivity.this.playbackState.setEndTime(rightThumb);
			}
		});
	}

	/**
	 * Must run after findViews, which sets screenSize and the views used here. The intent extras
	 * "VideoPath" and "VideoName" supply the file and its label.
	 */
	private void initVideo() {
		this.videoPath = getIntent().getStringExtra("VideoPath");
		this.videoName = getIntent().getStringExtra("VideoName");
		this.videoNameText.setText(this.videoName);
		Object retained = getLastNonConfigurationInstance();
		if (retained != null) {
			this.playbackState = (PlaybackState) retained;
		} else {
			this.playbackState.setVideoPath(this.videoPath);
		}
		this.videoView.setVideoPath(this.videoPath);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(this.videoPath);
		// extractMetadata returns strings, so each dimension and the rotation are parsed to int.
		this.videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		this.videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		this.rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.cropperView.getLayoutParams();
		// The cropper is given the video's aspect ratio, scaled so one side equals the screen
		// width. Example: an unrotated 1920x1080 video on a 1080 px screen gets width 1080 and
		// height 1080 / (1920 / 1080) = 607. A 640x480 video is scaled up to 1080 x 480 * (1080 /
		// 640) = 810.
		if (this.rotation != 90 && this.rotation != 270) {
			if (this.videoWidth >= this.videoHeight) {
				if (this.videoWidth >= this.screenSize) {
					params.width = this.screenSize;
					params.height = (int) (((float) this.screenSize) / (((float) this.videoWidth) / ((float) this.videoHeight)));
				} else {
					params.width = this.screenSize;
					params.height = (int) (((float) this.videoHeight) * (((float) this.screenSize) / ((float) this.videoWidth)));
				}
			} else {
				if (this.videoHeight >= this.screenSize) {
					params.width = (int) (((float) this.screenSize) / (((float) this.videoHeight) / ((float) this.videoWidth)));
					params.height = this.screenSize;
				} else {
					params.width = (int) (((float) this.videoWidth) * (((float) this.screenSize) / ((float) this.videoHeight)));
					params.height = this.screenSize;
				}
			}
		} else if (this.videoWidth >= this.videoHeight) {
			if (this.videoWidth >= this.screenSize) {
				params.height = this.screenSize;
				params.width = (int) (((float) this.screenSize) / (((float) this.videoWidth) / ((float) this.videoHeight)));
			} else {
				params.width = this.screenSize;
				params.height = (int) (((float) this.videoHeight) * (((float) this.screenSize) / ((float) this.videoWidth)));
			}
		} else {
			if (this.videoHeight >= this.screenSize) {
				params.width = this.screenSize;
				params.height = (int) (((float) this.screenSize) / (((float) this.videoHeight) / ((float) this.videoWidth)));
			} else {
				params.width = (int) (((float) this.videoWidth) * (((float) this.screenSize) / ((float) this.videoHeight)));
				params.height = this.screenSize;
			}
		}
		this.cropperView.setLayoutParams(params);
		// Loads a still from the video into sImage, which covers the video view while playback is
		// paused.
		ImageLoader.with(this.context).load(this.videoPath)
				.into(this.sImage);
		this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// Durations are in milliseconds. The whole clip starts selected, and a minimum
				// difference of 0 lets both thumbs meet.
				VideoCutterActivity.this.seekBar.setMaxValue(mp.getDuration());
				VideoCutterActivity.this.seekBar.setLeftProgress(0);
				VideoCutterActivity.this.seekBar.setRightProgress(mp.getDuration());
				VideoCutterActivity.this.seekBar.setProgressMinDiff(0);
			}
		});
		this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mediaPlayer) {
				VideoCutterActivity.this.playButton.setBackgroundResource(R.drawable.crop_play);
			}
		});
	}

	/**
	 * Makes the crop container a square whose side is the screen width, and locks the cropper to
	 * an 8:16 width-to-height ratio.
	 */
	private void findViews() {
		this.cropText = findViewById(R.id.iv_crop);
		this.toolbarLayout = findViewById(R.id.layoutToolbar);
		this.controlsLayout = findViewById(R.id.relative_controls);
		this.createFrame = findViewById(R.id.frame_create);

		this.backFrame = findViewById(R.id.frame_back);
		this.cropContainer = findViewById(R.id.rl_container);
		LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) this.cropContainer.getLayoutParams();
		this.screenSize = getScreenWidth();
		containerParams.width = this.screenSize;
		containerParams.height = this.screenSize;
		this.cropContainer.setLayoutParams(containerParams);
		this.cropperView = findViewById(R.id.cropperView);
		this.videoNameText = findViewById(R.id.tv_videoName);
		this.backButton = findViewById(R.id.btn_back);
		this.leftPointerText = findViewById(R.id.left_pointer);
		this.rightPointerText = findViewById(R.id.right_pointer);
		this.seekBar = findViewById(R.id.seek_bar);
		this.createButton = findViewById(R.id.btn_createvideo);
		this.sImage = findViewById(R.id.ivScreen);
		this.playButton = findViewById(R.id.buttonply);
		this.videoView = findViewById(R.id.videoview);
		this.progressBar = findViewById(R.id.progress_bar);
		this.cropText = findViewById(R.id.iv_crop);
		this.cropperView.setFixedAspectRatio(true);
		this.cropperView.setAspectRatio(8, 16);
	}

	/**
	 * Copies the binary out of the assets only when the file is absent, but runs chmod 755 on
	 * every launch so the file is executable. IOExceptions are only printed; if the binary is then
	 * unusable, exec in CropTask throws and the user sees the failure toast.
	 */
	private void installFfmpeg() {
		if (!new File("/data/data/brileto.fullscreencallerid.photocallerscreen/ffmpeg").exists()) {
			try {
				new StreamSaver(getAssets().open(this.binaryNames[0]), "/data/data/brileto.fullscreencallerid.photocallerscreen/" + this.binaryNames[0]).saveToFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			Process process = new ProcessBuilder("/system/bin/chmod", "755", "/data/data/brileto.fullscreencallerid.photocallerscreen/ffmpeg").start();
			try {
				// Waits for chmod to exit so the permission change is done before any crop can
				// start.
				process.waitFor();
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			process.destroy();
		} catch (IOException e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Playback always restarts from the left thumb rather than from the paused position, and each
	 * start begins a ProgressHandler polling loop.
	 */
	private void togglePlayback() {
		if (this.videoView.isPlaying()) {
			this.videoView.pause();
			this.seekBar.setSliceBlocked(false);
			this.seekBar.hidePlayingProgress();
			return;
		}
		this.videoView.seekTo(this.seekBar.getLeftProgress());
		this.videoView.start();
		this.seekBar.setPlayingProgress(this.seekBar.getLeftProgress());
		this.progressHandler.postProgressUpdate();
	}

	// Maps the crop rectangle from view coordinates to video pixels.
	private void computeCropBounds() {
		// For 90 or 270 degrees the view's horizontal axis maps to the stored height. Example: a
		// 607x1080 view over a 1920x1080 file gives videoSizePixelW 1080, so a left edge of 100
		// becomes (int)(100 * 1080 / 607) = 177. The int cast truncates toward zero.
		if (this.rotation == 90 || this.rotation == 270) {
			float videoSizePixelW = (float) this.videoHeight;
			float videoSizePixelH = (float) this.videoWidth;
			float screenW = (float) this.cropperView.getWidth();
			float screenH = (float) this.cropperView.getHeight();
			this.cropLeft = (int) ((CropImageView.leftEdge * videoSizePixelW) / screenW);
			this.cropRight = (int) ((CropImageView.rightEdge * videoSizePixelW) / screenW);
			this.cropTop = (int) ((CropImageView.topEdge * videoSizePixelH) / screenH);
			// frameBottom holds the bottom crop edge in video pixels.
			this.frameBottom = (int) ((CropImageView.bottomEdge * videoSizePixelH) / screenH);
		} else {
			float videoSizePixelW2 = (float) this.videoWidth;
			float videoSizePixelH2 = (float) this.videoHeight;
			float screenW2 = (float) this.cropperView.getWidth();
			float screenH2 = (float) this.cropperView.getHeight();
			this.cropLeft = (int) ((CropImageView.leftEdge * videoSizePixelW2) / screenW2);
			this.cropRight = (int) ((CropImageView.rightEdge * videoSizePixelW2) / screenW2);
			this.cropTop = (int) ((CropImageView.topEdge * videoSizePixelH2) / screenH2);
			this.frameBottom = (int) ((CropImageView.bottomEdge * videoSizePixelH2) / screenH2);
		}
	}

	@SuppressLint("NewApi")
	private class CropTask extends AsyncTask<Void, Void, Void> {
		private String outputPath;
		String[] ffmpegCommand;
		private boolean succeeded;

		private CropTask() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
			VideoCutterActivity.this.progressBar.setVisibility(View.VISIBLE);
		}

		public Void doInBackground(Void... params) {
			VideoCutterActivity.this.cropStartX = VideoCutterActivity.this.cropLeft;
			VideoCutterActivity.this.cropStartY = VideoCutterActivity.this.cropTop;
			VideoCutterActivity.this.cropEndX = VideoCutterActivity.this.cropRight;
			VideoCutterActivity.this.savedCropTop = VideoCutterActivity.this.cropTop;
			VideoCutterActivity.this.frameLeft = VideoCutterActivity.this.cropLeft;
			VideoCutterActivity.this.frameBottomCopy = VideoCutterActivity.this.frameBottom;
			VideoCutterActivity.this.frameRight = VideoCutterActivity.this.cropRight;
			VideoCutterActivity.this.frameBottomCopy2 = VideoCutterActivity.this.frameBottom;
			// Size of the crop rectangle in video pixels, right minus left and bottom minus top.
			int w = VideoCutterActivity.this.cropEndX - VideoCutterActivity.this.cropStartX;
			int h = VideoCutterActivity.this.frameBottomCopy - VideoCutterActivity.this.cropStartY;
			// Integer division truncates to whole seconds. For example, a start of 2500 ms gives
			// "2" and a selection of 7900 ms gives "7", so the output can start earlier and be
			// shorter than the selection.
			String startSeconds = String.valueOf(VideoCutterActivity.this.playbackState.getStartTime() / 1000);
			String durationSeconds = String.valueOf(VideoCutterActivity.this.playbackState.getSelectionLength() / 1000);
			this.outputPath = VideoCutterActivity.getTempOutputPath(VideoCutterActivity.this.context);
			try {
				// The crop filter gets the width and height minus one and the x and y offsets
				// shifted by +1 and -1. Example: left 177, right 500, top 10 gives w=322, x=178,
				// y=9.
				this.ffmpegCommand = buildFfmpegCommand(startSeconds, durationSeconds, VideoCutterActivity.this.videoPath, this.outputPath, String.valueOf(w - 1), String.valueOf(h - 1), String.valueOf(VideoCutterActivity.this.cropStartX + 1), String.valueOf(VideoCutterActivity.this.cropStartY - 1));
				try {
					// exec with an argument array runs no shell, so paths containing spaces reach
					// ffmpeg as single arguments.
					Process ffmpegProc = Runtime.getRuntime().exec(this.ffmpegCommand);
					// ffmpeg writes its progress to stderr. Reading it to the end keeps the pipe
					// from filling up and blocking ffmpeg.
					while (ffmpegProc.getErrorStream().read() != -1) {
					}
					// Once stderr reaches end of stream, this loop spins until the process reports
					// an exit code; only an exit code of 0 counts as success.
					do {
					} while (!isProcessFinished(ffmpegProc));
					this.succeeded = ffmpegProc.exitValue() == 0;
					destroyProcess(ffmpegProc);
				} catch (Throwable th) {
					th.printStackTrace();
				}
			} catch (Exception ignored) {
			}
			return null;
		}

		public void destroyProcess(Process process) {
			if (process != null) {
				process.destroy();
			}
		}

		/**
		 * exitValue() throws IllegalThreadStateException while the process is still running, so
		 * catching it means it has not finished. A null process counts as finished.
		 */
		public boolean isProcessFinished(Process process) {
			if (process == null) {
				return true;
			}
			try {
				process.exitValue();
				return true;
			} catch (IllegalThreadStateException e) {
				return false;
			}
		}

		/**
		 * Fills 29 fixed slots. -y overwrites the output, and the first -ss/-t pair placed before
		 * -i sets the input start and length. The video is cropped and re-encoded as mpeg4 at 15
		 * fps and 2500k while audio is copied. The trailing -ss 0 and -t apply to the output.
		 * Example slot 11: "crop=w=321:h=599:x=178:y=9".
		 */
		public String[] buildFfmpegCommand(String start, String duration, String inputPath, String outputPath, String w, String h, String x, String y) {
			String[] cmd = new String[29];
			cmd[0] = "/data/data/brileto.fullscreencallerid.photocallerscreen/" + VideoCutterActivity.this.binaryNames[0];
			cmd[1] = "-y";
			cmd[2] = "-ss";
			cmd[3] = start;
			cmd[4] = "-t";
			cmd[5] = duration;
			cmd[6] = "-i";
			cmd[7] = inputPath;
			cmd[8] = "-strict";
			cmd[9] = "experimental";
			cmd[10] = "-vf";
			cmd[11] = "crop=w=" + w + ":h=" + h + ":x=" + x + ":y=" + y;
			cmd[12] = "-r";
			cmd[13] = "15";
			cmd[14] = "-ab";
			cmd[15] = "128k";
			cmd[16] = "-vcodec";
			cmd[17] = "mpeg4";
			cmd[18] = "-acodec";
			cmd[19] = "copy";
			cmd[20] = "-b:v";
			cmd[21] = "2500k";
			cmd[22] = "-sample_fmt";
			cmd[23] = "s16";
			cmd[24] = "-ss";
			cmd[25] = "0";
			cmd[26] = "-t";
			cmd[27] = duration;
			cmd[28] = outputPath;
			return cmd;
		}

		/**
		 * When ffmpeg could not run or exited with an error, this shows a message and the screen
		 * stays open for another try.
		 */
		public void onPostExecute(Void result) {
			VideoCutterActivity.this.progressBar.setVisibility(View.GONE);
			if (!this.succeeded) {
				Toast.makeText(VideoCutterActivity.this.context, "Cropping failed", Toast.LENGTH_SHORT).show();
				// A finished AsyncTask cannot be executed again, so the next tap gets a new one.
				VideoCutterActivity.this.task = new CropTask();
				return;
			}
			// On success the preview screen receives "from" = "path" and the new file's path, and
			// this screen closes.
			Intent in = new Intent(VideoCutterActivity.this.context, ColorPhonePreviewActivity.class);
			in.putExtra("from", "path");
			in.putExtra("path", this.outputPath);
			startActivity(in, 0, 1);
			finish();
		}
	}

	/**
	 * Example: 125000 ms gives minutes 2 and seconds 5, so "02:05", or "2:05" when padMinutes is
	 * false. Minutes are taken modulo 60, so 3725000 ms (62 minutes) also shows "02:05".
	 */
	public String formatTime(int millis, boolean padMinutes) {
		int minutes = millis / 60000;
		int seconds = (millis - minutes * 60 * 1000) / 1000;
		String text = "";
		StringBuilder builder;
		if (padMinutes) {
			if (minutes % 60 < 10) {
				text = "0";
			}
			builder = new StringBuilder();
			builder.append(text);
			builder.append(minutes % 60);
			text = builder.toString();
		} else {
			builder = new StringBuilder();
			builder.append(minutes % 60);
			builder.append("");
			text = builder.toString();
		}
		builder = new StringBuilder();
		builder.append(text);
		builder.append(":");
		text = builder.toString();
		if (seconds < 10) {
			builder = new StringBuilder();
			builder.append(text);
			builder.append("0");
			text = builder.toString();
		}
		builder = new StringBuilder();
		builder.append(text);
		builder.append(seconds);
		return builder.toString();
	}

	/**
	 * Skips cropping and hands the original video path to the preview screen, then closes this
	 * one.
	 */
	public void continue_crop(View view) {
		Intent intent = new Intent(VideoCutterActivity.this.context, ColorPhonePreviewActivity.class);
		intent.putExtra("from", "path");
		intent.putExtra("path", VideoCutterActivity.this.videoPath);
		startActivity(intent, 0, 1);
		VideoCutterActivity.this.finish();
	}

	/**
	 * The order matters: ffmpeg is installed before any crop, findViews sets screenSize and the
	 * views that initVideo needs, and task is created last. The create listener dereferences task
	 * without a null check.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_cutter);
		VideoCutterActivity.this.context = this;
		initAds();
		AdLoader.loadBanner(VideoCutterActivity.this, findViewById(R.id.adMobView));
		installFfmpeg();
		findViews();
		initVideo();
		setListeners();
		this.task = new CropTask();
	}

	protected void onPause() {
		super.onPause();
		// Saves the playback position so onResume can seek back to it.
		this.playbackState.setPosition(this.videoView.getCurrentPosition());
	}

	protected void onResume() {
		this.videoView.seekTo(this.playbackState.getPosition());
		super.onResume();
	}

	/**
	 * Returns the same PlaybackState that initVideo reads through getLastNonConfigurationInstance
	 * after a rotation.
	 */
	public Object onRetainNonConfigurationInstance() {
		return this.playbackState;
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity. updatePending keeps a second postProgressUpdate from queueing another message
	 * while one is still waiting.
	 */
	private class ProgressHandler extends Handler {
		private boolean updatePending;

		private ProgressHandler() {
			this.updatePending = false;
		}

		private Runnable updateRunnable = new Runnable() {
			public void run() {
				postProgressUpdate();
			}
		};

		private void postProgressUpdate() {
			if (!this.updatePending) {
				this.updatePending = true;
				sendEmptyMessage(0);
			}
		}

		public void handleMessage(Message msg) {
			this.updatePending = false;
			VideoCutterActivity.this.seekBar.setPlayingProgress(VideoCutterActivity.this.videoView.getCurrentPosition());
			// Stops once playback has ended or reached the right thumb. For example, with the
			// right thumb at 8000 ms a position of 8020 pauses the video and restores the play
			// icon and thumbnail. Otherwise the check repeats in 50 ms.
			if (!VideoCutterActivity.this.videoView.isPlaying() || VideoCutterActivity.this.videoView.getCurrentPosition() >= VideoCutterActivity.this.seekBar.getRightProgress()) {
				if (VideoCutterActivity.this.videoView.isPlaying()) {
					VideoCutterActivity.this.videoView.pause();
					VideoCutterActivity.this.playButton.setBackgroundResource(R.drawable.crop_play);
					VideoCutterActivity.this.sImage.setVisibility(View.VISIBLE);
				}
				VideoCutterActivity.this.seekBar.setSliceBlocked(false);
				VideoCutterActivity.this.seekBar.hidePlayingProgress();
				return;
			}
			postDelayed(this.updateRunnable, 50);
		}
	}

	/**
	 * Times are in milliseconds. getSelectionLength is end minus start, so a range of 2000 to 9000
	 * gives 7000.
	 */
	public static class PlaybackState {
		private int position = 0;
		private int startTime = 0;
		private int endTime = 0;

		public void setVideoPath(String videoPath) {
		}

		public int getSelectionLength() {
			return this.endTime - this.startTime;
		}

		public void setStartTime(int startTime2) {
			this.startTime = startTime2;
		}

		public void setEndTime(int endTime2) {
			this.endTime = endTime2;
		}

		public int getStartTime() {
			return this.startTime;
		}

		public int getPosition() {
			return this.position;
		}

		public void setPosition(int position2) {
			this.position = position2;
		}
	}
}
