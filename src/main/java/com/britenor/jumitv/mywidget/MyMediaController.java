/*
 * A bottom control bar driven by a main-looper Handler with two messages. FADE_OUT hides the bar,
 * and SHOW_PROGRESS refreshes the bar and the times, then reschedules itself while the bar is
 * shown, playing and not being dragged. show attaches this view to the anchor and restarts the
 * fade timer. The seek listener pauses refreshing while mDragging is set. setMediaPlayer must come
 * before show, and removeHandlerCallback clears pending messages before the player goes away.
 */
package com.britenor.jumitv.mywidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britenor.jumitv.R;

import java.util.Locale;

/**
 * 视频控制条：播放/暂停按钮、进度条和时间，显示在anchor视图的底部，无操作3秒后隐藏。
 * 播放器由ControlOper提供，布局为R.layout.controller。
 */
public class MyMediaController extends FrameLayout {
	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	private ControlOper mPlayer;
	private FrameLayout mAnchor;
	private View mRoot;
	private ImageView mPauseButton;
	private SeekBar mProgress;
	private TextView mEndTime;
	private TextView mCurrentTime;
	private boolean mShowing;
	/**
	 * True while the user holds the seek bar. During that time setProgress leaves the bar alone
	 * and the refresh loop stops.
	 */
	private boolean mDragging;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				int pos = setProgress();
				if (!mDragging && mShowing && mPlayer.isPlaying()) {
					// Wakes at the next whole second of playback. For example, pos 12345 gives a
					// delay of 655 ms, landing near 13000.
					sendEmptyMessageDelayed(SHOW_PROGRESS, 1000 - (pos % 1000));
				}
				break;
			}
		}
	};

	public MyMediaController(Context context) {
		super(context);
	}

	public void setMediaPlayer(ControlOper player) {
		mPlayer = player;
	}

	/**
	 * 控制条将加在此视图的底部。
	 */
	public void setAnchorView(FrameLayout view) {
		// Detaches from any previous anchor first, because adding a view that still has a parent
		// throws.
		hide();
		mAnchor = view;
		// The layout is inflated only once; later calls only switch the anchor.
		if (mRoot == null) {
			mRoot = LayoutInflater.from(getContext()).inflate(R.layout.controller, this, false);
			addView(mRoot);
			mPauseButton = (ImageView) mRoot.findViewById(R.id.pause);
			mPauseButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doPauseResume();
					show();
				}
			});
			mProgress = (SeekBar) mRoot.findViewById(R.id.mediacontroller_progress);
			mProgress.setMax(1000);
			mProgress.setOnSeekBarChangeListener(mSeekListener);
			mEndTime = (TextView) mRoot.findViewById(R.id.time);
			mCurrentTime = (TextView) mRoot.findViewById(R.id.time_current);
		}
	}

	/**
	 * 显示控制条，3秒后自动隐藏。没有anchor（视频还未准备好）时不显示。
	 */
	public void show() {
		if (mAnchor == null) {
			return;
		}
		// Prevents adding this view to the anchor a second time.
		if (!mShowing) {
			setProgress();
			mPauseButton.requestFocus();
			mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			mShowing = true;
		}
		updatePausePlay();
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		// Removing the message before resending it restarts the 3 s countdown on every show.
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
	}

	public void hide() {
		if (mShowing) {
			mAnchor.removeView(this);
			mHandler.removeMessages(SHOW_PROGRESS);
			mShowing = false;
		}
	}

	/**
	 * 释放播放器前调用，之后不再回调播放器。
	 */
	public void removeHandlerCallback() {
		// A null token clears every message and callback of this Handler, so no queued
		// SHOW_PROGRESS reaches the player.
		mHandler.removeCallbacksAndMessages(null);
	}

	private int setProgress() {
		if (mDragging) {
			return 0;
		}
		int position = mPlayer.getCurPosition();
		int duration = mPlayer.getDuration();
		// A non-positive duration leaves the bar where it is and avoids dividing by zero.
		if (duration > 0) {
			// 1000L keeps the product in long. Position 90000 and duration 360000 give 250, while
			// 1000 * position in int would overflow past about 2147483 ms.
			mProgress.setProgress((int) (1000L * position / duration));
		}
		// Scales the 0..100 buffer percent onto the 0..1000 bar.
		mProgress.setSecondaryProgress(mPlayer.getBufPercent() * 10);
		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));
		return position;
	}

	private void updatePausePlay() {
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.pause : R.drawable.play);
	}

	private void doPauseResume() {
		if (mPlayer.isPlaying()) {
			// When the player is playing but cannot pause, the click only refreshes the icon.
			if (mPlayer.canPause()) {
				mPlayer.pause();
			}
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// show runs before mDragging is set, so its setProgress still updates; the
			// SHOW_PROGRESS message it queues is then removed.
			show();
			mDragging = true;
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Changes made by setProgress also arrive here, with fromuser false; skipping them
			// keeps refreshes from seeking.
			if (!fromuser) {
				return;
			}
			// The inverse of setProgress: progress 250 with duration 360000 seeks to 90000.
			int newposition = (int) ((long) mPlayer.getDuration() * progress / 1000L);
			mPlayer.seekTo(newposition);
			mCurrentTime.setText(stringForTime(newposition));
			// 遥控器左右键拖动时保持显示
			show();
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			setProgress();
			show();
		}
	};

	/**
	 * Example: 3725000 ms gives 1:02:05 and 65000 ms gives 01:05. Locale.US keeps the digits
	 * ASCII.
	 */
	private static String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * 控制条对播放器的操作，由播放页面实现。
	 */
	public interface ControlOper {
		void start();

		void pause();

		int getDuration();

		int getCurPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufPercent();

		boolean canPause();

		void fullScreen();
	}
}
