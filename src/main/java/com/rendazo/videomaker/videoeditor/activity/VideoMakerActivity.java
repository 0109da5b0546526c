/*
 * Turns the photo paths from the launching intent into a slideshow video with optional sound,
 * filter image, frame and animated effect overlays. A tick each second drives the preview: it
 * advances the seek bar, switches the shown photo every secondsPerPhoto ticks and keeps a small
 * drawable cache ahead of playback. Each change to photos, sound or duration starts an ExportTask.
 * That task writes pending photos as JPEG files on a worker thread, then chains FFmpeg commands on
 * the UI thread into temp_video.mp4 and an audio-mixed copy. A save reuses that render, burns in
 * the filter and frame PNGs and offers the saved file in a dialog.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.rendazo.videomaker.videoeditor.R;
import com.rendazo.videomaker.videoeditor.widget.NavigationEffectView;
import com.rendazo.videomaker.videoeditor.widget.NavigationFilterView;
import com.rendazo.videomaker.videoeditor.widget.NavigationFrameView;
import com.rendazo.videomaker.videoeditor.widget.NavigationPhotoView;
import com.rendazo.videomaker.videoeditor.widget.NavigationSoundView;
import com.rendazo.videomaker.videoeditor.widget.NavigationToolView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AppConstants;
import unnamed.AppDirs;
import unnamed.AppUtil;
import unnamed.ActivityUtil;
import unnamed.AppExecutors;
import unnamed.CollapsibleAdData;
import unnamed.BitmapUtils;
import unnamed.CustomTarget;
import unnamed.FfmpegCallback;
import unnamed.FfmpegCommands;
import unnamed.FfmpegRunner;
import unnamed.FileCloser;
import unnamed.FileUtils;
import unnamed.ImageLoadOptions;
import unnamed.LoadingDialog;
import unnamed.MathUtils;
import unnamed.NetworkAvailability;
import unnamed.OnNavigationItemListener;
import unnamed.Preconditions;
import unnamed.ToastUtils;
import unnamed.ZipUtils;

public class VideoMakerActivity extends FFmpegActivity implements View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, OnNavigationItemListener, NavigationPhotoView.OnImageEditorListener {

  private final View.OnClickListener backClickListener = this::onBackClick;

  private NavigationPhotoView photoView;
  private NavigationFilterView filterView;
  private NavigationFrameView frameView;
  private NavigationSoundView soundView;
  private NavigationEffectView effectView;
  /**
   * Tool bar whose choices decide which panel fills navigationContainer.
   */
  private NavigationToolView toolView;

  /**
   * Holds the filter opacity bar; visible only while the filter panel is shown.
   */
  private LinearLayout filterLayout;
  private ImageButton playButton;
  /**
   * Overlay views stacked over videoThumb; the Glide targets write into them, so they are
   * package-visible.
   */
  ImageView filterThumb, frameThumb;
  ImageView videoThumb;

  /**
   * Filter opacity in percent, read by FilterThumbTarget for the preview alpha and by
   * saveFilterPng for the saved overlay.
   */
  SeekBar filterSeekBar;
  private TextView startText, endText, filterPercent;
  private SeekBar seekBar;

  /**
   * Photos still waiting to be written to disk, keyed by their position in the video; saveImages
   * empties it after writing, so only newly added photos are written again.
   */
  private SparseArray<String> imagePaths;
  /**
   * Full ordered photo list; its size times secondsPerPhoto is the video length.
   */
  private ArrayList<String> imageList;
  private LinearLayout navigationContainer;
  /**
   * Replaced in onCreate by the shorter screen side; also the decode size for preview drawables
   * and for the written JPEGs.
   */
  private int previewWidth = 320;
  private int previewHeight = 320;

  private ImageView effectThumb;
  /**
   * Effect frame to draw next; -1 after a stop. PreviewTimerTask advances it and PreviewHandler
   * wraps it.
   */
  private int frameIndex = -1;
  /**
   * Links of the chosen frame and filter images, or empty for none; a save loads them again to
   * write the overlay PNGs.
   */
  private String frameUrl = "";
  private String filterUrl = "";
  /**
   * Folder of the unpacked effect in use, or empty; loadEffect compares against it to avoid
   * restarting the same effect.
   */
  private String effectDir = "";
  /**
   * The timer thread ticks every 50 ms and messages frameHandler, which draws the effect frame on
   * the main thread.
   */
  private PreviewHandler frameHandler;
  private Timer frameTimer;
  /**
   * Paths of the effect's d0.png, d1.png and following frames in order, rebuilt by loadFrameFiles.
   */
  private ArrayList<String> frameFiles;

  private final Handler mainHandler = new Handler();

  /**
   * Index into the 1..20 second choices of the duration dialog. Index 2 is 3 seconds, which
   * matches the starting secondsPerPhoto.
   */
  private int durationChoice = 2;
  // Seconds each photo is shown in the video.
  private int secondsPerPhoto = 3;
  /**
   * Id of the last clicked view. onPermissionResult reads it after a permission result to decide which screen to
   * launch.
   */
  private int pendingAction;

  /**
   * Needs a non-empty KEY_DATA_RESULT list; everything after the early return assumes imageList
   * has at least one photo.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent == null) {
      imageList = null;
    } else {
      imageList = intent.getStringArrayListExtra("KEY_DATA_RESULT");
    }

    // Returning right after finish keeps the rest of setup from running with no photos and no
    // layout.
    if (imageList == null || imageList.isEmpty()) {
      finish();
      return;
    }

    // Every starting photo is pending, so the first export writes all of them; keys match list
    // positions 0 to n - 1.
    imagePaths = new SparseArray<>();
    for (int i = 0; i < imageList.size(); i++) {
      imagePaths.put(i, imageList.get(i));
    }
    setContentView(R.layout.activity_video_maker);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    this.setSupportActionBar(toolbar);

    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
    }
    // The toolbar back arrow goes through onBackPressed, so it gets the same discard or exit
    // dialog.
    toolbar.setNavigationOnClickListener(backClickListener);

    filterLayout = (LinearLayout) findViewById(R.id.layout_filter);
    filterSeekBar = (SeekBar) findViewById(R.id.seekBarFilter);
    filterPercent = (TextView) findViewById(R.id.filter_percent);
    playButton = (ImageButton) findViewById(R.id.turn_button);
    startText = (TextView) findViewById(R.id.text_start);
    seekBar = (SeekBar) findViewById(R.id.seekbar);
    endText = (TextView) findViewById(R.id.text_end);

    videoThumb = (ImageView) findViewById(R.id.video_thumb);
    filterThumb = (ImageView) findViewById(R.id.filter_thumb);
    frameThumb = (ImageView) findViewById(R.id.frame_thumb);
    effectThumb = (ImageView) findViewById(R.id.effect_thumb);

    navigationContainer = (LinearLayout) findViewById(R.id.navigation_view);

    toolView = (NavigationToolView) findViewById(R.id.tool_view);
    toolView.setOnNavigationItemListener(this);

    // Video length in seconds with one seek bar step per second: 5 photos at 3 seconds give 15,
    // shown as 00:15.
    final int duration = imageList.size() * secondsPerPhoto;
    endText.setText(DateUtils.formatElapsedTime(duration));
    seekBar.setMax(duration);
    seekBar.setProgress(0);
    seekBar.setOnSeekBarChangeListener(this);

    filterSeekBar.setOnSeekBarChangeListener(this);
    playButton.setOnClickListener(this);

    toolView.init();

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // The preview is a square of the shorter screen side: a 1080 by 2340 screen gives 1080 by
    // 1080.
    final int size = Math.min(metrics.widthPixels, metrics.heightPixels);
    previewWidth = size;
    previewHeight = (int) (size * 1.0f);

    RelativeLayout previewLayout = (RelativeLayout) findViewById(R.id.layout_preview);
    previewLayout.getLayoutParams().width = previewWidth;
    previewLayout.getLayoutParams().height = previewHeight;

    // Panels are built once here and swapped into navigationContainer by onToolSelected; the photo
    // panel is shown first.
    photoView = new NavigationPhotoView(this);
    filterView = new NavigationFilterView(this);
    frameView = new NavigationFrameView(this);
    soundView = new NavigationSoundView(this);
    effectView = new NavigationEffectView(this);

    filterView.setActivity(this);
    frameView.setActivity(this);
    effectView.setActivity(this);
    soundView.setOnItemAddSoundListener(this);

    photoView.setOnImageEditorListener(this);

    photoView.setOnNavigationItemListener(this);
    filterView.setOnNavigationItemListener(this);
    frameView.setOnNavigationItemListener(this);
    effectView.setOnNavigationItemListener(this);

    photoView.setScreenSize(previewWidth, previewHeight);
    photoView.setPhotos(imageList);
    navigationContainer.removeAllViews();
    navigationContainer.addView(photoView);

    // Gọi load ảnh bình thường dùng glide dài dòng
    loadPreviewFrame(0, true);

    // With ads allowed, a collapsible bottom banner loads into the ad frame; otherwise the default
    // banner is shown.
    FrameAdLayout parentAdView = (FrameAdLayout) findViewById(R.id.parent_ad_view);
    if (isAdAllowed()) {
      loadBannerWithListener(
          parentAdView.getMonetizeView(),
          new CollapsibleAdData()
              .setPosition(CollapsibleAdData.Position.BOTTOM)
              .setCollapsible(true)
      );
    } else {
      showBannerDefault(parentAdView);
    }

    // Starts rendering the preview video at once, so that a save can reuse it.
    startExport(false);
  }

  /**
   * The save item uses an action view, whose clicks go to its own listener rather than
   * onOptionsItemSelected, so saveVideo is wired to it here.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_save, menu);
    View actionView = menu.findItem(R.id.menu_action_save).getActionView();
    actionView.setOnClickListener(this::onSaveClick);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Runs after checkStoragePermission. pendingAction, set by onClick or showPreviewThumb, picks
   * the screen to open; a denied permission does nothing.
   */
  @Override
  protected void onPermissionResult(boolean allGranted) {
    if (!allGranted) {
      return;
    }

    if (pendingAction == R.id.btn_add_sound) {
      Intent pickIntent = new Intent(this, ChooseFileActivity.class);
      // Request 1001 returns the chosen sound to onActivityResult.
      startActivityForResult(pickIntent, 1001);
      return;
    }

    if (pendingAction == R.id.action_pick && imageList != null) {
      // At most 100 photos; the picker gets the remaining slots, so 97 photos allow 3 more.
      if (imageList.size() >= 100) {
        ToastUtils.show(this, R.string.toast_max_photo);
        return;
      }

      final Intent picker = new Intent(this, ActivityPickImage.class)
          .putExtra("KEY_MAX_IMAGE", 100 - imageList.size())
          .putExtra("KEY_PICK", true)
          .putStringArrayListExtra("KEY_FILE_PATH", imageList);
      startActivityForResult(picker, 1002);
    }
  }

  /**
   * Request 1001 brings a sound path and 1002 brings more photos; both end with a new preview
   * export so the rendered video matches.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    super.onActivityResult(requestCode, resultCode, result);

    if (RESULT_OK == resultCode) {
      if (1001 == requestCode && result != null) {
        String soundPath = result.getStringExtra("KEY_FILE_PATH");
        if (soundPath != null) {
          this.soundView.setSoundPath(soundPath);
          // Drawable level 1 means playback is running, so the new sound starts at the current
          // seek position.
          if (playButton.getDrawable().getLevel() == 1) {
            soundView.play();
            soundView.seekTo(seekBar.getProgress());
          }
          startExport(false);
        }
      }

      if (1002 == requestCode && result != null) {
        ArrayList<String> newImages = result.getStringArrayListExtra("KEY_DATA_RESULT");
        if (newImages != null && !newImages.isEmpty()) {
          // New photos are keyed after the existing ones. With 4 photos, 2 picks get keys 4 and 5
          // and are written as image5.jpg and image6.jpg next to the kept files.
          int count = imageList.size();
          for (int i = 0; i < newImages.size(); i++) {
            imagePaths.put(count + i, newImages.get(i));
          }
          // Appended only after the keys are computed, since the keys need the old size.
          imageList.addAll(newImages);
          int duration = imageList.size() * secondsPerPhoto;
          photoView.replacePhotos(imageList);
          endText.setText(DateUtils.formatElapsedTime(duration));
          seekBar.setMax(duration);
          startExport(false);
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    tempFilesCleared = false;
    if (imagePaths != null) {
      imagePaths.clear();
    }
    if (imageList != null) {
      imageList.clear();
    }
    if (drawableCache != null) {
      drawableCache.clear();
    }
    if (soundView != null) {
      soundView.stop();
    }
    if (filterView != null) {
      filterView.release();
    }
    if (frameView != null) {
      frameView.reset();
    }
    if (photoView != null) {
      photoView.reset();
    }
    if (effectView != null) {
      effectView.release();
    }
    if (toolView != null) {
      toolView.reset();
    }
    releaseExecutor();
    stopFrameTimer();
  }

  @Override
  public void onBackPressed() {
    if (exporting) {
      showExitDialog();
    } else {
      showDiscardDialog();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_action_save) {
      saveVideo();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    cancelPlaybackTimer();
    try {
      playButton.setImageLevel(0);
    } catch (Throwable ignored) {
    }
    soundView.pause();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    seeking = fromUser;
    final int id = seekBar.getId();
    if (id == R.id.seekbar) {
      startText.setText(DateUtils.formatElapsedTime(progress));
    } else if (id == R.id.seekBarFilter) {
      // Filter progress 40 gives overlay alpha 0.4 and the label 40%.
      if (filterThumb != null) {
        filterThumb.setAlpha(progress / 100f);
      }
      if (filterPercent != null) {
        filterPercent.setText(new StringBuilder().append(progress).append("%"));
      }
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (seekBar.getId() != R.id.seekbar) {
      return;
    }
    if (seeking) {
      // tickCount takes the position, so the next playback tick counts on from here.
      float position = tickCount = seekBar.getProgress();
      float photoPosition = position / secondsPerPhoto;
      int index = (int) photoPosition;
      if (index != lastIndex && index < imageList.size()) {
        lastIndex = index;
        showPreviewThumb(photoView.getPhotoPath(lastIndex), lastIndex);
        seekToIndex(lastIndex);
        photoView.select(lastIndex);
        if (playButton.getDrawable().getLevel() == 1) {
          soundView.play();
        }
      }
    }
  }

  /**
   * Play toggles between level 0 (paused) and level 1 (playing); the tick and the sound follow the
   * level.
   */
  @Override
  public void onClick(View view) {
    // Stored for every click so that onPermissionResult can tell which action asked for permission.
    pendingAction = view.getId();
    if (view.getId() == R.id.turn_button) {
      int toLevel = 0;
      if (playButton.getDrawable().getLevel() == toLevel) {
        startPlaybackTimer();
        playButton.setImageLevel(1);
        soundView.play();
      } else {
        cancelPlaybackTimer();
        playButton.setImageLevel(toLevel);
        soundView.pause();
      }
    } else if (view.getId() == R.id.btn_add_sound) {
      // pendingAction is btn_add_sound at this point, so a granted permission opens the sound
      // picker.
      checkStoragePermission();
    }
  }

  // type: 1 tools, 2 photos, 3 frames, 5 filters, 6 effects
  @Override
  public void onNavigationItemSelected(int type, int position) {
    if (type == 1) {
      onToolSelected(position);
    } else if (type == 2) {
      // A photo tap shows that photo and moves playback to its start; the empty add slot opens the
      // picker instead.
      String path = photoView.getPhotoPath(position);
      showPreviewThumb(path, position);
      seekToIndex(position);
    } else if (type == 3) {
      // Selected links are kept so that a save can fetch the same images for the burned-in
      // overlays.
      frameUrl = frameView.formatTitle(position);
      loadFrameImage(frameUrl);
    } else if (type == 5) {
      filterUrl = filterView.formatTitle(position);
      loadFilterImage(filterUrl);
    } else if (type == 6) {
      String link = effectView.formatTitle(position);
      loadEffect(link);
    }
  }

  private void onSaveClick(View view) {
    saveVideo();
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  private void onExitConfirm(DialogInterface dialog, int whichButton) {
    finish();
  }

  private void onSaveConfirm(DialogInterface dialog, int whichButton) {
    saveVideo();
  }

  /**
   * Choice highlighted in the open duration dialog; durationChoice changes only when OK confirms a
   * different length.
   */
  private int selectedDurationIndex = 2;

  private void onDurationSelected(DialogInterface dialog, int index) {
    selectedDurationIndex = index;
  }

  /**
   * Index 4 gives 5 seconds per photo; with 6 photos the max becomes 30 and selected photo 2
   * starts at 10. Confirming the length already in use does nothing.
   */
  private void onDurationConfirmed(int[] durations, DialogInterface dialog, int which) {
    try {
      final int seconds = durations[selectedDurationIndex];
      if (seconds != secondsPerPhoto) {
        durationChoice = selectedDurationIndex;
        secondsPerPhoto = seconds;
        if (imageList == null || photoView == null || seekBar == null || endText == null) {
          return;
        }
        int max = imageList.size() * secondsPerPhoto;
        int progress = photoView.getSelectedIndex() * secondsPerPhoto;
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        endText.setText(DateUtils.formatElapsedTime(max));
        // No photo is pending here, so forceEncode makes the export re-encode the files already on
        // disk with the new timing.
        startExport(true);
      }
    } catch (Throwable ignored) {
    }
  }

  /**
   * Play closes the dialog and shows an ad, and ShareAdListener opens the share screen once the ad
   * closes. Rate opens the store page for this app's package and leaves the dialog open.
   */
  private void onSaveDialogClick(WeakAlertDialog dialog, File file, View view) {
    final int id = view.getId();
    if (id == R.id.img_close) {
      WeakAlertDialog.dismiss(dialog);
    } else if (id == R.id.btn_play) {
      WeakAlertDialog.dismiss(dialog);
      showAd(new ShareAdListener(this, file), canShowAd(10, 2));
    } else if (id == R.id.btn_rate) {
      AppUtil.openMarket(this, "com.rendazo.videomaker.videoeditor");
    }
  }

  private void onExitDialogConfirm(DialogInterface dialog, int whichButton) {
    showInterstitial();
  }

  /**
   * Stops playback first. A save builds on the rendered preview; without it, the preview export is
   * restarted and the user has to save again after it ends.
   */
  private void saveVideo() {
    stopPreview();
    if (hasRenderedVideo()) {
      new ExportTask(true, false).startExport();
    } else {
      startExport(true);
      ToastUtils.show(this, R.string.toast_error);
    }
  }

  /**
   * An empty path is the add slot. pendingAction is set to action_pick, which is the value onPermissionResult
   * checks before opening the image picker.
   */
  private void showPreviewThumb(String path, int position) {
    if (TextUtils.isEmpty(path)) {
      pendingAction = R.id.action_pick;
      checkStoragePermission();
    } else {
      showThumbnail(position);
    }
  }

  /**
   * tool is a drawable resource id from the tool bar. The filter opacity bar shows only with the
   * filter panel, and the stopwatch opens the duration dialog instead of a panel.
   */
  private void onToolSelected(int tool) {
    if (tool == R.drawable.ic_photo_editor_48dp) {
      photoView.setPhotos(imageList);
      navigationContainer.removeAllViews();
      navigationContainer.addView(photoView);
      filterLayout.setVisibility(View.GONE);
    } else if (tool == R.drawable.ic_photo_filter_48dp) {
      filterView.ensureContentAdded();
      navigationContainer.removeAllViews();
      navigationContainer.addView(filterView);
      filterLayout.setVisibility(View.VISIBLE);
    } else if (tool == R.drawable.ic_photo_frame_48dp) {
      frameView.addTabIfNeeded();
      navigationContainer.removeAllViews();
      navigationContainer.addView(frameView);
      filterLayout.setVisibility(View.GONE);
    } else if (tool == R.drawable.ic_video_effect_48dp) {
      effectView.ensureContentAdded();
      navigationContainer.removeAllViews();
      navigationContainer.addView(effectView);
      filterLayout.setVisibility(View.GONE);
    } else if (tool == R.drawable.ic_stop_watch_48dp) {
      showDurationDialog();
    } else if (tool == R.drawable.ic_play_music_48dp) {
      navigationContainer.removeAllViews();
      navigationContainer.addView(soundView);
      filterLayout.setVisibility(View.GONE);
    } else if (tool == R.drawable.ic_advertising_48dp) {
      showInterstitialWithListener(null);
    }
  }

  /**
   * Closes the loading dialog the load opened and clears the target on a later loop pass, since
   * Glide does not allow clearing a request from inside its own target callback.
   */
  private void onImageDownloadError(Target<?> target) {
    LoadingDialog.get(this).dismiss();
    ToastUtils.show(this, R.string.toast_download_error);
    mainHandler.post(() -> cancelImageLoad(target));
  }

  private void cancelImageLoad(Target<?> target) {
    Glide.with(this).clear(target);
  }

  /**
   * Runs in onDestroy; after shutdown, startPlaybackTimer no longer schedules ticks.
   */
  private void releaseExecutor() {
    cancelPlaybackTimer();
    try {
      executor.shutdown();
    } catch (Throwable ignored) {
    }
  }

  /**
   * Cancels any running schedule first, so only one tick sequence runs. Ticks fire at once and
   * then every second, and are posted to tickHandler so that tickRunnable touches views on the
   * main thread.
   */
  private void startPlaybackTimer() {
    cancelPlaybackTimer();
    if (!executor.isShutdown()) {
      playbackFuture = executor.scheduleAtFixedRate(
          () -> tickHandler.post(tickRunnable),
          0,
          1000,
          TimeUnit.MILLISECONDS
      );
    }
  }

  private void cancelPlaybackTimer() {
    try {
      if (playbackFuture != null) {
        // false lets a tick that is already running finish instead of interrupting it.
        playbackFuture.cancel(false);
      }
    } catch (Throwable ignored) {
    }
  }

  /**
   * Pauses playback the same way the play button does, without touching views that were never set.
   */
  private void stopPreview() {
    cancelPlaybackTimer();
    try {
      if (playButton != null) {
        playButton.setImageLevel(0);
      }
      if (soundView != null) {
        soundView.pause();
      }
    } catch (Throwable ignored) {
    }
  }

  /**
   * An empty link clears the effect and its sound. Otherwise the zip name without .zip names the
   * effect folder under .effect, so abc.zip unpacks to .effect/abc. An unpacked folder is used at
   * once; otherwise the zip is downloaded.
   */
  private void loadEffect(String effect) {
    if (TextUtils.isEmpty(effect)) {
      stopFrameTimer();
      effectDir = "";
      effectThumb.setImageBitmap(null);
      soundView.setSoundPath("");
    } else {
      final String fileName = new File(effect).getName();
      File folder = AppDirs.getDir(this, ".effect");
      File dir = new File(folder, fileName.replace(".zip", ""));
      String[] files = dir.list();

      if (files != null && files.length > 0) {
        // Choosing the running effect again leaves its animation and sound alone.
        if (!Preconditions.isEqual(dir.getPath(), effectDir)) {
          effectDir = dir.getPath();
          stopFrameTimer();
          loadFrameFiles();
          loadSoundFile(dir);
        }
      } else {
        // Without network nothing changes, so the previous effect keeps playing.
        if (!NetworkAvailability.isAvailable(this)) {
          ToastUtils.show(this, R.string.toast_download_error);
          return;
        }

        // The old effect is cleared before the download, so nothing stale plays while loading.
        stopFrameTimer();
        effectThumb.setImageBitmap(null);
        effectDir = "";
        soundView.setSoundPath("");

        downloadFile(
            effect,
            folder,
            new DownloadListener() {

              @Override
              public void onStart() {
                LoadingDialog.get(VideoMakerActivity.this).show();
              }

              @Override
              public void onProgress(int progress) {
                LoadingDialog.get(VideoMakerActivity.this).setProgress(progress);
              }

              @Override
              public void onSuccess(File file) {
                // Listener methods run on the UI thread; this check stops the work once the
                // activity has started finishing.
                if (ActivityUtil.isFinishing(VideoMakerActivity.this)) {
                  return;
                }
                // notifyResult calls onSuccess after onError too. This line therefore also closes
                // the dialog on failure, and file may be null, which leaves effectDir empty.
                LoadingDialog.get(VideoMakerActivity.this).dismiss();
                effectDir = file != null ? file.getPath() : "";
                loadFrameFiles();
                loadSoundFile(file);
              }

              @Override
              public void onError(String message) {
                ToastUtils.show(VideoMakerActivity.this, R.string.toast_download_error);
              }
            });
      }
    }
  }

  /**
   * An empty link removes the filter. A load opens the loading dialog, which FilterThumbTarget or
   * a failure closes; the bitmap is requested at 720 by 720.
   */
  private void loadFilterImage(String link) {
    if (TextUtils.isEmpty(link)) {
      filterThumb.setImageBitmap(null);
      return;
    }

    LoadingDialog.get(this).show();
    Glide.with(this)
        .asBitmap()
        .load(link)
        .apply(ImageLoadOptions.defaultOptions())
        .override(720, 720)
        .into(new FilterThumbTarget(this, link));
  }

  /**
   * Same flow as loadFilterImage, for the frame overlay, with FrameThumbTarget closing the dialog.
   */
  private void loadFrameImage(String link) {
    if (TextUtils.isEmpty(link)) {
      frameThumb.setImageBitmap(null);
      return;
    }

    LoadingDialog.get(this).show();

    Glide.with(getApplicationContext())
        .asBitmap()
        .load(link)
        .apply(ImageLoadOptions.defaultOptions())
        .override(720, 720)
        .into(new FrameThumbTarget(this, link));
  }

  /**
   * Checks d0.png, d1.png and on for as many names as the folder has entries, keeping those that
   * exist. A folder with d0 to d9 and music.mp3 checks d0 to d10 and keeps 10. The timer then
   * starts after 60 ms and ticks every 50 ms.
   */
  private void loadFrameFiles() {
    if (frameFiles == null) {
      frameFiles = new ArrayList<>();
    } else {
      frameFiles.clear();
    }
    String[] images = new File(effectDir).list();
    if (images != null && images.length > 0) {
      for (int i = 0; i < images.length; i++) {
        String image = effectDir + "/d" + i + ".png";
        File file = new File(image);
        if (file.exists()) {
          frameFiles.add(image);
        }
      }
      if (frameFiles.size() > 0) {
        if (frameHandler == null) {
          frameHandler = new PreviewHandler(this);
        }
        if (frameTimer == null) {
          frameTimer = new Timer("my_timer");
        }
        frameTimer.schedule(new PreviewTimerTask(), 60, 50);
      }
    }
  }

  private void stopFrameTimer() {
    // -1 makes the next tick start again at d0.
    frameIndex = -1;
    if (frameTimer != null) {
      frameTimer.cancel();
      // A cancelled Timer cannot take new tasks, so it is dropped and loadFrameFiles makes a new
      // one.
      frameTimer = null;
    }
    if (frameHandler != null) {
      // Drops frame messages already queued, so no old frame is drawn after the stop.
      frameHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * The effect's music.mp3 becomes the sound track and restarts at the seek position while
   * playing; errors are ignored.
   */
  private void loadSoundFile(File dir) {
    try {
      File sound = new File(dir, "music.mp3");
      soundView.setSoundPath(sound.getPath());
      if (playButton.getDrawable().getLevel() == 1) {
        soundView.play();
        soundView.seekTo(seekBar.getProgress());
      }
    } catch (Throwable ignored) {
    }
  }

  /**
   * The dialog cannot be cancelled, so only close and play dismiss it; all three buttons share
   * onSaveDialogClick.
   */
  private void showSaveSuccessDialog(File file) {
    View dialogView = getLayoutInflater().inflate(R.layout.dialog_save_successfully, null, false);
    View closeButton = dialogView.findViewById(R.id.img_close);
    TextView playButton = (TextView) dialogView.findViewById(R.id.btn_play);
    TextView rateButton = (TextView) dialogView.findViewById(R.id.btn_rate);

    final WeakAlertDialog dialog =
        new WeakAlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
            .setCancelable(false)
            .setView(dialogView)
            .create();

    View.OnClickListener onClick = view -> onSaveDialogClick(dialog, file, view);
    closeButton.setOnClickListener(onClick);
    playButton.setOnClickListener(onClick);
    rateButton.setOnClickListener(onClick);

    dialog.show();
  }

  /**
   * Cached drawables show at once; others are loaded and then shown by PreviewThumbTarget when
   * ready.
   */
  private void showThumbnail(int index) {
    final Drawable drawable = drawableCache.get(index);
    if (drawable != null) {
      videoThumb.setImageDrawable(drawable);
    } else {
      loadPreviewFrame(index, true);
    }
  }

  /**
   * True when temp_video.mp4 exists and, if a sound file is set and present, the audio-mixed copy
   * exists too. A sound picked before its mix finished gives false.
   */
  private boolean hasRenderedVideo() {
    File baseDir = AppDirs.getDir(this, ".video");
    File video = new File(baseDir, "temp_video.mp4");
    File audio = new File(baseDir, "temp_video_audio.mp4");
    File sound = this.soundView != null ? this.soundView.getSoundFile() : null;
    boolean hasSound = sound != null && sound.exists();
    return video.exists() && (!hasSound || audio.exists());
  }

  @Override
  public void onEditImage(String path, int position) {
  }

  /**
   * Discard finishes the activity, Save runs saveVideo and the neutral button only closes the
   * dialog.
   */
  private void showDiscardDialog() {
    new AlertDialog.Builder(this)
        .setTitle(R.string.dialog_title_warning)
        .setMessage(R.string.dialog_message_save)
        .setNeutralButton(R.string.dialog_button_cancel, null)
        .setNegativeButton(R.string.dialog_button_discard, (d, which) -> onExitConfirm(d, which))
        .setPositiveButton(R.string.dialog_button_save, (d, which) -> onSaveConfirm(d, which))
        .show();
  }

  private void showDurationDialog() {
    if (ActivityUtil.isFinishing(this)) {
      return;
    }
    // The dialog opens on the duration in use, so OK without a tap keeps it.
    selectedDurationIndex = durationChoice;

    // Labels and values are built in one loop, so the chosen list index reads straight from
    // durations.
    int[] durations = new int[20];
    String[] labels = new String[20];
    final String template = getString(R.string.label_percent_seconds);
    for (int i = 0, second = 1; i < 20; second++, i++) {
      labels[i] = String.format(template, String.valueOf(second));
      durations[i] = second;
    }

    new WeakAlertDialog.Builder(this)
        .setTitle(R.string.dialog_title_duration)
        .setSingleChoiceItems(
            labels,
            durationChoice,
            (d, which) -> onDurationSelected(d, which)
        )
        .setNegativeButton(R.string.dialog_button_exit, null)
        .setPositiveButton(
            R.string.dialog_button_ok,
            (d, which) -> onDurationConfirmed(durations, d, which)
        )
        .show();
  }

  /**
   * Shown on back during a save: OK keeps saving, Exit shows an interstitial.
   */
  private void showExitDialog() {
    new WeakAlertDialog.Builder(this)
        .setTitle(R.string.dialog_button_exit)
        .setMessage(R.string.label_warning_saving_video)
        .setNegativeButton(R.string.dialog_button_exit, (d, which) -> onExitDialogConfirm(d, which))
        .setPositiveButton(R.string.dialog_button_ok, null)
        .show();
  }

  /**
   * Runs on an AppExecutors thread and reports to the listener on the UI thread. A zip already on
   * disk skips the network; the zip is unpacked into outDir and the folder named after it is
   * returned.
   */
  private void downloadFile(String link, File outDir, final DownloadListener listener) {
    AppExecutors.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        notifyStart();
        File file = null;
        String error = null;
        try {
          String name = new File(link).getName();
          String folder = FileUtils.getNameWithoutExtension(name);
          File dir = new File(outDir, folder);
          File zip = new File(outDir, name);
          // A zip left from an earlier try is unpacked without downloading again.
          if (!FileUtils.exists(zip)) {
            InputStream in = null;
            OutputStream out = null;
            try {
              HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
              conn.setConnectTimeout(15000);
              conn.setReadTimeout(15000);
              conn.setDoInput(true);
              conn.connect();
              // Any other reply writes nothing and sets no error, so the listener then gets only
              // onSuccess with a null folder.
              if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new BufferedInputStream(conn.getInputStream());
                out = new FileOutputStream(zip);
                float contentLength = conn.getContentLength();
                byte[] buffer = new byte[16384];
                int count, percent, lastPercent = 0;
                float totalRead = 0;
                while ((count = in.read(buffer)) != -1) {
                  out.write(buffer, 0, count);
                  totalRead += count;
                  // Percent is shown only when the length is known: 250,000 of 1,000,000 bytes
                  // give 25. Each value is sent once, and 100 is held back as 99 until unpacking
                  // ends.
                  if (contentLength > 0) {
                    percent = (int) (totalRead / contentLength * 100.0f);
                    if (lastPercent != percent) {
                      final int EXPORT_PERCENT = 99;
                      notifyProgress(percent >= 100 ? EXPORT_PERCENT : percent);
                      lastPercent = percent;
                    }
                  }
                }
                out.flush();
                // Fewer bytes than announced count as a failure; the catch below deletes the zip.
                if (contentLength > 0 && totalRead < contentLength) {
                  throw new IOException("The download was cut off");
                }
              }
            } catch (Throwable cause) {
              error = cause.getMessage();
              // A download cut short leaves no partial zip to be unpacked on a later try.
              FileUtils.delete(zip);
            } finally {
              FileCloser.closeOutputStream(out);
              FileCloser.closeInputStream(in);
            }
          }
          // Unpacking must produce the folder named after the zip. Only a non-empty folder deletes
          // the zip and becomes the result.
          if (FileUtils.exists(zip)) {
            notifyProgress(99);
            ZipUtils.unzip(zip, outDir);
            String[] contents = dir.list();
            if (contents != null && contents.length > 0) {
              FileUtils.delete(zip);
              file = dir;
            }
          }
          notifyProgress(100);
        } catch (Throwable cause) {
          error = cause.getMessage();
        }
        // Reported once per run, whether the download succeeded or failed.
        notifyResult(file, error);
      }

      private void notifyStart() {
        runOnUi(() -> {
          if (listener != null) {
            listener.onStart();
          }
        });
      }

      private void notifyProgress(final int progress) {
        runOnUi(() -> {
          if (listener != null) {
            listener.onProgress(progress);
          }
        });
      }

      // An error goes to onError first; onSuccess then runs in every case, with the folder or
      // null.
      private void notifyResult(final File result, final String error) {
        runOnUi(() -> {
          if (listener != null) {
            if (!TextUtils.isEmpty(error)) {
              listener.onError(error);
            }
            listener.onSuccess(result);
          }
        });
      }
    });
  }

  /**
   * Nothing loads for an empty path. Glide's memory cache is skipped because drawableCache keeps
   * the decoded previews, which reach it through PreviewThumbTarget.
   */
  private void loadPreviewFrame(int position, boolean show) {
    String path = photoView.getPhotoPath(position);
    if (TextUtils.isEmpty(path)) {
      return;
    }

    Glide.with(getApplicationContext())
        .asDrawable()
        .load(path)
        .apply(ImageLoadOptions.sizedOptions(previewWidth, previewHeight))
        .skipMemoryCache(true)
        .into(new PreviewThumbTarget(this, path, position, show));
  }

  /**
   * Seek bar and tick count move to the photo's start: index 3 at 3 seconds gives 9. Nothing
   * happens if any of the needed views is not set up.
   */
  private void seekToIndex(int index) {
    if (videoThumb == null || photoView == null || seekBar == null || soundView == null) {
      return;
    }
    int progress = secondsPerPhoto * index;
    seekBar.setProgress(progress);
    tickCount = progress;
    lastIndex = index;
    soundView.seekTo(tickCount);
  }

  /**
   * Static with a weak reference, so queued frame messages do not keep a closed activity. It draws
   * the frame at frameIndex, not the message value.
   */
  private static class PreviewHandler extends Handler {

    private final WeakReference<VideoMakerActivity> activityRef;

    PreviewHandler(VideoMakerActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      VideoMakerActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
      try {
        // An out-of-range index is set to -1, so the following tick starts the loop again at d0.
        if (activity.frameIndex >= 0 && activity.frameIndex < activity.frameFiles.size()) {
          Bitmap bitmap = BitmapFactory.decodeFile(activity.frameFiles.get(activity.frameIndex));

          if (bitmap != null) {
            activity.effectThumb.setImageBitmap(bitmap);
          }
        } else {
          activity.frameIndex = -1;
        }
      } catch (Throwable cause) {
      }
    }
  }

  /**
   * Runs on the Timer thread and only advances frameIndex and wakes the handler; drawing stays on
   * the main thread.
   */
  private class PreviewTimerTask extends TimerTask {

    @Override
    public synchronized void run() {
      if (frameHandler != null) {
        frameHandler.sendEmptyMessage(frameIndex++);
      }
    }
  }

  /**
   * Every method is called on the UI thread through runOnUi.
   */
  private interface DownloadListener {

    void onStart();

    void onProgress(int percent);

    void onSuccess(File folder);

    void onError(String message);
  }

  /**
   * Base of the three Glide targets. A failed load closes the loading dialog, shows an error toast
   * and clears the target; progress updates the dialog.
   */
  abstract class ThumbnailTarget<Z> extends CustomTarget<Z> {
    ThumbnailTarget(String source) {
      super(source);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
      super.onLoadFailed(errorDrawable);
      onImageDownloadError(this);
    }

    @Override
    public void onProgress(int percent) {
      LoadingDialog.get(VideoMakerActivity.this).setProgress(percent);
    }
  }

  /**
   * One render run. Preview mode loops a short sound, encodes photos into temp_video.mp4 and mixes
   * the sound into temp_video_audio.mp4. Save mode writes overlay PNGs and burns them onto that
   * video into a new file in the save folder. Each FFmpeg step ends in encodeCallback, whose state
   * picks what comes next.
   */
  private class ExportTask {
    private final boolean saveMode;

    private final File tempVideo, tempVideoAudio, imageDir, outputFile;
    private final File filterPng, framePng;
    /**
     * False when no photo is pending and no re-encode is forced, so the earlier temp_video.mp4 is
     * reused.
     */
    private final boolean hasImages;

    // Status codes handled by updateStatus
    private final int stepProgress = -1;
    /**
     * stepImages carries the count of photos written so far, stepProcess switches the dialog
     * message and stepDone ends the run.
     */
    private final int stepImages = 0;
    private final int stepProcess = 1;
    private final int stepDone = 3;

    /**
     * 0 means the next onSuccess starts the following stage. mixAudio sets 1 and save mode sets 2
     * before their last command, so the onSuccess after that command finishes the task.
     */
    private int state = 0;
    /**
     * Set in the FFmpeg progress callback and shown when the posted stepProgress runs.
     */
    private String progressText;
    private final int durationMillis;

    /**
     * Shared by every FFmpeg command of the run: state 0 moves to the next stage and any other
     * state finishes.
     */
    private final FfmpegCallback encodeCallback = new FfmpegCallback() {
      @Override
      public void onSuccess(long session) {
        if (state == 0) {
          // Save mode arrives here straight from encodeStep, without an encode. Which overlays are
          // used depends on which PNGs exist in the image folder.
          if (saveMode) {
            boolean hasFilter = filterPng.exists();
            boolean hasFrame = framePng.exists();
            // Set before the command starts, so its onSuccess ends the run.
            state = 2;
            File inputVideo = null;
            // Prefers the audio-mixed video, so the saved file keeps the sound.
            if (FileUtils.exists(tempVideoAudio)) {
              inputVideo = tempVideoAudio;
            } else if (FileUtils.exists(tempVideo)) {
              inputVideo = tempVideo;
            }
            if (inputVideo != null) {
              if (hasFilter && hasFrame) {
                final String[] command = FfmpegCommands.overlayFilterAndFrame(
                    inputVideo.getPath(),
                    filterPng.getPath(),
                    framePng.getPath(),
                    outputFile.getPath()
                );
                FfmpegRunner.execute(command, this);
              } else if (hasFilter) {
                final String[] command = FfmpegCommands.overlayFilter(
                    inputVideo.getPath(),
                    filterPng.getPath(),
                    outputFile.getPath()
                );
                FfmpegRunner.execute(command, this);
              } else if (hasFrame) {
                final String[] command = FfmpegCommands.overlayFrame(
                    inputVideo.getPath(),
                    framePng.getPath(),
                    outputFile.getPath()
                );
                FfmpegRunner.execute(command, this);
              } else {
                // With no overlay to burn in, the rendered video is copied as it is.
                copyFile(inputVideo, outputFile);
                setStep(stepDone);
              }
            } else {
              // With no rendered video at all, the run ends without writing the output.
              setStep(stepDone);
            }
          } else {
            // Preview after encoding: mixAudio returns true when there is nothing to mix, so the
            // run ends here; otherwise it ends in this callback with state 1.
            if (mixAudio(stepProcess, tempVideo, tempVideoAudio)) {
              setStep(stepDone);
            }
          }
        } else {
          setStep(stepDone);
        }
      }

      @Override
      public void onProgress(long session, int percent) {
        // The reported value is scaled against the whole video length in milliseconds and shown as
        // text such as 42%.
        progressText = (int) toPercent(percent, durationMillis) + "%";
        postStep(stepProgress, 0);
      }

      @Override
      public void onFailure(long session, String code) {
        if (saveMode) {
          try {
            FileUtils.delete(outputFile);
            File source = null;
            if (FileUtils.exists(tempVideoAudio)) {
              source = tempVideoAudio;
            } else if (FileUtils.exists(tempVideo)) {
              source = tempVideo;
            }
            if (FileUtils.exists(source)) {
              copyFile(source, outputFile);
            }
          } catch (Throwable ignored) {
          }
        }
        setStep(stepDone);
      }
    };


    /**
     * Builds the paths and opens the loading dialog. The output name is Video_ followed by the
     * current time as year_month_day_hour_minute_second.
     */
    ExportTask(boolean forSave, boolean forceEncode) {
      saveMode = forSave;
      File videoDir = AppDirs.getDir(VideoMakerActivity.this, ".video");
      File imageDir = AppDirs.getDir(VideoMakerActivity.this, ".image");
      tempVideo = new File(videoDir, "temp_video.mp4");
      tempVideoAudio = new File(videoDir, "temp_video_audio.mp4");
      filterPng = new File(imageDir, "tmp_filter.png");
      framePng = new File(imageDir, "tmp_frame.png");
      final String name = "Video_"
          + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date())
          + ".mp4";
      outputFile = new File(AppDirs.getSaveDir(VideoMakerActivity.this, AppConstants.VIDEO_DIR), name);
      this.imageDir = imageDir;
      // Photos waiting to be written by saveImages.
      int count = imagePaths.size();
      // forceEncode re-encodes the photos already on disk even when no new photo is waiting to be
      // written.
      hasImages = count > 0 || forceEncode;
      // The whole video: 4 photos at 3 seconds give 12,000 ms.
      durationMillis = imageList.size() * secondsPerPhoto * 1000;

      if (forSave) {
        // Makes back show the exit warning until stepDone clears it.
        exporting = true;
        LoadingDialog.create(VideoMakerActivity.this, getString(R.string.dialog_message_process_save_video))
            .show();
        LoadingDialog.current(VideoMakerActivity.this).setProgressText("1/2");
      } else {
        final String message = getString(R.string.dialog_message_process_image);
        LoadingDialog.create(VideoMakerActivity.this, message).show();
        if (count > 0) {
          LoadingDialog.current(VideoMakerActivity.this).setProgressText("1/" + count);
        }
      }
    }

    /**
     * Runs on the UI thread after runExport. Save mode starts the overlay stage directly from the
     * existing video. Preview first loops the sound when needed, then either encodes the photos or
     * only remixes the audio.
     */
    private void encodeStep() {
      setStep(stepProcess);
      if (saveMode) {
        state = 0;
        encodeCallback.onSuccess(0);
      } else {
        concatAudio(new FfmpegCallback() {
          @Override
          public void onSuccess(long session) {
            if (hasImages) {
              final String imagesPath = imageDir.getAbsolutePath();
              // Encodes from the image folder with secondsPerPhoto seconds per photo into
              // temp_video.mp4.
              final String[] command = FfmpegCommands.imagesToVideo(
                  String.valueOf(secondsPerPhoto),
                  imagesPath,
                  15,
                  "720:720",
                  tempVideo.getPath()
              );
              FfmpegRunner.execute(command, encodeCallback);
            } else {
              // With no pending photos and no forced re-encode, the earlier temp_video.mp4 only
              // gets the current sound, as after picking a new sound.
              if (mixAudio(stepProcess, tempVideo, tempVideoAudio)) {
                setStep(stepDone);
              }
            }
          }
        });
      }
    }

    // Runs on a worker thread; encoding then continues on the UI thread.
    private void runExport() {
      // Clearing must come first, or it would delete the photos just written.
      clearTempFiles();
      saveImages();
      if (saveMode) {
        // Overlay PNGs are written only for a save; they need blocking Glide loads, which this
        // worker thread allows.
        saveFilterPng();
        saveFramePng();
      }
      runOnUi(() -> encodeStep());
    }

    /**
     * Runs on the UI thread through postStep; stepImages shows text such as 3/5 against the
     * pending count.
     */
    private void updateStatus(int step, int progress) {
      VideoMakerActivity activity = VideoMakerActivity.this;
      if (step == stepProgress) {
        LoadingDialog.current(activity).setProgressText(progressText);
      } else if (step == stepImages) {
        LoadingDialog.current(activity).setProgressText(progress + "/" + imagePaths.size());
      } else if (step == stepProcess) {
        final int resId =
            saveMode ? R.string.dialog_message_process_save_video : R.string.dialog_message_process_video;
        final String message = activity.getString(resId);
        LoadingDialog.current(activity).setMessage(message);
      } else if (step == stepDone) {
        // The success dialog is skipped if the activity is closing.
        exporting = false;
        LoadingDialog.current(activity).dismiss();
        if (saveMode && !ActivityUtil.isFinishing(activity)) {
          showSaveSuccessDialog(outputFile);
        }
      }
    }

    private void setStep(int step) {
      postStep(step, 0);
    }

    private void postStep(int step, int progress) {
      runOnUi(() -> updateStatus(step, progress));
    }

    /**
     * Writes at quality 100, which PNG ignores. Null input returns early, and write errors are
     * ignored.
     */
    private void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
      if (bitmap == null || file == null) {
        return;
      }
      OutputStream stream = null;
      try {
        stream = new FileOutputStream(file);
        bitmap.compress(format, 100, stream);
        stream.flush();
      } catch (Throwable cause) {
      } finally {
        FileCloser.closeOutputStream(stream);
      }
    }

    /**
     * Blocking load on the worker thread. Progress 40 gives alpha 40 × 255 / 100 = 102 with
     * integer division, and the bitmap with that alpha becomes tmp_filter.png. Any failure writes
     * no new PNG.
     */
    private void saveFilterPng() {
      try {
        final int opacityPercent = filterSeekBar.getProgress();
        // The progress is the opacity in percent, as in the preview; the overlay alpha is that
        // share of 255.
        final int alpha = MathUtils.clamp(opacityPercent * 255 / 100, 0, 255);
        Bitmap filterBitmap = Glide.with(getApplicationContext())
            .asBitmap()
            .apply(ImageLoadOptions.defaultOptions())
            .override(720, 720)
            .load(filterUrl).submit()
            .get();
        filterBitmap = BitmapUtils.applyAlpha(filterBitmap, alpha);
        if (filterBitmap != null) {
          saveBitmap(filterBitmap, Bitmap.CompressFormat.PNG, filterPng);
        }
      } catch (Throwable cause) {
      }
    }

    /**
     * Same blocking load for the frame image, saved unchanged as tmp_frame.png.
     */
    private void saveFramePng() {
      try {
        final Bitmap frameBitmap = Glide.with(getApplicationContext())
            .asBitmap()
            .apply(ImageLoadOptions.defaultOptions())
            .override(720, 720)
            .load(frameUrl).submit()
            .get();
        if (frameBitmap != null) {
          saveBitmap(frameBitmap, Bitmap.CompressFormat.PNG, framePng);
        }
      } catch (Throwable ignored) {
      }
    }

    /**
     * Writes each pending photo at preview size as image<key + 1>.jpg, so key 0 becomes
     * image1.jpg, posting 1/n, 2/n and so on first. The pending list is cleared only after every
     * photo is written; any failure keeps every entry for the next run.
     */
    private void saveImages() {
      try {
        final int count = imagePaths.size();
        final int previewW = previewWidth;
        final int previewH = previewHeight;
        for (int i = 0; i < count; i++) {
          postStep(stepImages, i + 1);
          final int key = imagePaths.keyAt(i);
          final String path = imagePaths.valueAt(i);
          Bitmap bm = Glide.with(getApplicationContext())
              .asBitmap()
              .apply(ImageLoadOptions.sizedOptions(previewW, previewH))
              .skipMemoryCache(true)
              .load(path).submit()
              .get();
          saveBitmap(bm, Bitmap.CompressFormat.JPEG, new File(imageDir, "image" + (key + 1) + ".jpg"));
        }
        imagePaths.clear();
      } catch (Throwable ignored) {
      }
    }

    /**
     * Returns true when there is nothing to mix (no sound file or no input video), so the caller
     * ends the run. Otherwise it sets state, starts the merge and returns false; encodeCallback
     * finishes the run later.
     */
    private boolean mixAudio(final int state, File input, File output) {
      File picked = soundView.getSoundFile();
      final long audioDuration = soundView.getMediaDuration();
      // The seek bar max is in seconds, so 15 gives 15,000 ms; whether the sound reaches that
      // length is passed to the merge command.
      final long expectedDuration = seekBar.getMax() * 1000;
      final boolean audioLongEnough = audioDuration >= expectedDuration;
      if (picked == null || !picked.exists() || !input.exists()) {
        return true;
      }
      this.state = state;
      final String audioPath = picked.getPath();
      final String inputPath = input.getPath();
      final String outputPath = output.getPath();

      // Devices on the FFmpegActivity blacklist get the compatible command form.
      final boolean blacklisted = FFmpegActivity.isBlacklistedDevice();
      final String[] command = blacklisted
          ? FfmpegCommands.mergeAudioCompat(inputPath, audioPath, audioLongEnough, outputPath)
          : FfmpegCommands.mergeAudio(inputPath, audioPath, audioLongEnough, outputPath);
      FfmpegRunner.execute(command, encodeCallback);
      return false;
    }

    // Loops a sound shorter than the video into a file long enough to cover it.
    private void concatAudio(FfmpegCallback callback) {
      // Looping is skipped when the sound already lies in .audio, which is where the looped copy
      // is written. Otherwise 4,000 ms of sound for 15 s gives 15,000 / 4,000 = 3, and 3 + 1 list
      // lines cover 16,000 ms.
      File picked = soundView.getSoundFile();
      int maxDuration = seekBar.getMax();
      final int audioDuration = soundView.getMediaDuration();
      final boolean audioTooShort = audioDuration < maxDuration * 1000;
      final boolean shouldProcess = FileUtils.exists(picked) && audioTooShort;
      if (shouldProcess && !picked.getPath().contains("/.audio/")) {
        File txtFile = null;
        File mp3File = null;
        OutputStream out = null;
        try {
          File dir = AppDirs.getDir(VideoMakerActivity.this, ".audio");
          txtFile = new File(dir, "concat.txt");
          mp3File = new File(dir, picked.getName());

          // The old list and the old looped file are deleted first, so nothing stale is reused.
          FileUtils.delete(txtFile);
          FileUtils.delete(mp3File);

          StringBuilder sb = new StringBuilder();
          final int maxLoop = maxDuration * 1000;
          // A zero duration throws here; the catch leaves no list file, so the callback runs with
          // the original sound.
          final int length = maxLoop / audioDuration;
          final String filePath = picked.getPath();
          for (int i = 0; i < length + 1; i++) {
            sb.append("file '");
            sb.append(filePath);
            sb.append("'\r\n");
          }

          out = new FileOutputStream(txtFile);
          out.write(sb.toString().getBytes());
          out.flush();
        } catch (Throwable ignored) {
        } finally {
          FileCloser.closeOutputStream(out);
        }
        // The video length in seconds is passed with the list. On success the looped file becomes
        // the sound path, and its .audio location stops later exports from looping it again.
        if (txtFile != null && txtFile.exists() && mp3File != null) {
          final String inputPath = txtFile.getPath();
          final String outputPath = mp3File.getPath();
          File finalMp3File = mp3File;
          final String[] cmd = FfmpegCommands.concatAudio(inputPath, maxDuration, outputPath);
          FfmpegRunner.execute(cmd, new FfmpegCallback() {
            @Override
            public void onSuccess(long session) {
              soundView.setSoundPath(finalMp3File.getPath());
              if (callback != null) {
                callback.onSuccess(session);
              }
            }
          });
        } else if (callback != null) {
          callback.onSuccess(0);
        }
      } else {
        if (callback != null) {
          callback.onSuccess(0);
        }
      }
    }

    /**
     * Clears only on the first export until onDestroy resets tempFilesCleared. This keeps earlier
     * photo files so new ones are appended.
     */
    private void clearTempFiles() {
      if (tempFilesCleared) {
        return;
      }
      try {
        FileUtils.delete(tempVideo);
        FileUtils.delete(tempVideoAudio);
        File[] files = imageDir.listFiles();
        if (files != null && files.length > 0) {
          // Reports 1/n while the old files are removed.
          postStep(stepImages, 1);
          for (File file : files) {
            FileUtils.delete(file);
          }
        }
      } catch (Throwable ignored) {
      }
      // Set even after a failed clear, so later runs keep whatever is on disk.
      tempFilesCleared = true;
    }

    /**
     * Each run gets its own thread.
     */
    void startExport() {
      new Thread(() -> runExport()).start();
    }

    /**
     * Copy errors are ignored; the output may then be missing.
     */
    private void copyFile(File in, File out) {
      try {
        System.gc();
        FileUtils.copy(in, out);
      } catch (Throwable ignored) {
      }
    }
  }

  /**
   * Decoded previews keyed by photo index: filled by PreviewThumbTarget, trimmed by tickRunnable
   * and cleared in onDestroy.
   */
  final SparseArray<Drawable> drawableCache = new SparseArray<>();

  private void startExport(boolean forceEncode) {
    new ExportTask(false, forceEncode).startExport();
  }

  /**
   * tickCount is the playback position in seconds and matches the seek bar; lastIndex is the photo
   * last shown.
   */
  private int lastIndex = 0;
  private int tickCount = 0;

  /**
   * Runs every second on the main thread. Tick 7 at 3 seconds per photo gives index 2; entering a
   * new photo selects and shows it.
   */
  private final Runnable tickRunnable = () -> {
    tickCount++;
    int index = (int) (tickCount / (float) secondsPerPhoto);
    seekBar.setProgress(tickCount);
    if (index != lastIndex && index < imageList.size()) {
      lastIndex = index;
      photoView.select(lastIndex);
      showThumbnail(lastIndex);
    } else {
      // Within the same photo, this photo and the next are prefetched if missing. With 4 or more
      // entries, keys 0 to index - 3 are dropped, so index 5 removes 0, 1 and 2.
      if (drawableCache.get(index) == null) {
        loadPreviewFrame(index, false);
        loadPreviewFrame(index + 1, false);
      }
      if (drawableCache.size() >= 4) {
        for (int count = 0; count <= index - 3; count++) {
          drawableCache.remove(count);
        }
      }
    }
    // Past the end, playback wraps: 4 photos at 3 seconds reach index 4 at tick 12, so the count
    // and the sound go back to 0, and the next tick shows photo 0 again.
    if (index >= imageList.size()) {
      tickCount = 0;
      soundView.seekTo(tickCount);
    }
  };

  /**
   * Created with the activity on the main thread, so posted ticks run there.
   */
  private final Handler tickHandler = new Handler();
  private ScheduledFuture<?> playbackFuture;

  /**
   * A single background thread that only schedules ticks; shut down in onDestroy.
   */
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
  private boolean seeking;
  /**
   * True only during a save run.
   */
  private boolean exporting;
  /**
   * Shared by all ExportTask runs of this activity.
   */
  private boolean tempFilesCleared;
}
