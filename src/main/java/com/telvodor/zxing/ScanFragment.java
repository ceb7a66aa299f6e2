/*
 * Runs a barcode scanner screen: a camera preview under a viewfinder overlay. When the preview
 * surface is created, the camera is opened through CameraManager and preview starts. A
 * CaptureHandler is then created to run decoding and report each hit back through showBar. showBar
 * beeps, broadcasts the decoded text within the app and restarts decoding one second later.
 * Pausing stops the handler and releases the camera, and onResume reopens it itself when the
 * surface is still valid.
 */
package com.telvodor.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;

public class ScanFragment extends Fragment implements
    SurfaceHolder.Callback, ScanCallback {
  public static final String TAG = "CameraTest";

  private SurfaceHolder mHolder;
  private SurfaceView mSurfaceView;
  private CaptureHandler mHandler;
  private ViewfinderView mViewfinder;
  private Camera mCamera;

  /**
   * One shared instance, so the removeCallbacks calls in onPause and onDestroy can cancel the
   * exact restart that showBar posted.
   */
  private Runnable mCallback = new Runnable() {
    public void run() {
      mHandler.restartPreviewAndDecode();
    }
  };

  /**
   * On the first resume the surface callback registered in onViewCreated opens the camera, so
   * onResume must not open it a second time.
   */
  private boolean firstResume = true;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_scan, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    mViewfinder = view.findViewById(R.id.viewfinder_view);
    mViewfinder.initFrame(1);
    mSurfaceView = view.findViewById(R.id.preview_view);
    mHolder = mSurfaceView.getHolder();
    // Registering here is what makes surfaceCreated open the camera on first display.
    mHolder.addCallback(this);
    mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    // Must run before surfaceCreated, which calls CameraManager.get().
    CameraManager.init(getActivity());

    mViewfinder.startAnimator();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    // On later resumes where the surface still exists, the camera is reopened here
    if (!firstResume && mHolder.getSurface().isValid()) {
      surfaceCreated(mHolder);
    } else {
      firstResume = false;
    }
    Log.i(TAG, "onResume");
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.i(TAG, "on main activity pause!");
    // Both stay null if the surface was never created, for example when pausing before the first
    // preview.
    if (mHandler != null) {
      mHandler.quitSynchronously();
      // Drops any pending one-second restart so it cannot run after the camera is released below.
      mHandler.removeCallbacks(mCallback);
    }
    if (mCamera != null) {
      CameraManager.get().release();
      mCamera.release();
    }

  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    mViewfinder.endAnimator();
    super.onDestroy();
    if (mCamera != null) {
      mCamera.release();
    }
    if (mHandler != null) {
      mHandler.removeCallbacks(mCallback);
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    Log.i(TAG, "on surface created");
    // Order matters: open, configure with the holder, start preview, and only then create the
    // handler that begins decoding.
    mCamera = CameraManager.get().openCamera();
    CameraManager.get().setPrarameters(mHolder);
    mCamera.startPreview();
    mHandler = new CaptureHandler(this);
    mHandler.restartPreviewAndDecode();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width,
      int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
  }

  @Override
  public void showBar(Bitmap bitmap, Result result) {
    MediaPlayer beep = MediaPlayer.create(getActivity(), R.raw.beep);
    beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      public void onCompletion(MediaPlayer mp) {
        mp.release();
      }
    });
    beep.start();

    Intent broad = new Intent("zxing.barcode");
    broad.putExtra("barcode", result.getText());
    // Limits delivery to receivers in this app's own package, listening for the "zxing.barcode"
    // action.
    broad.setPackage(getActivity().getPackageName());
    getActivity().sendBroadcast(broad);

    // Decoding pauses for 1000 ms after each result before mCallback restarts it.
    mHandler.postDelayed(mCallback, 1000);
  }

  @Override
  public Handler getHandler() {
    return mHandler;
  }

  @Override
  public Rect getBarFrame() {
    // Uses the same frame index 1 that was passed to initFrame in onViewCreated.
    return mViewfinder.getBarFrame(1);
  }
}
