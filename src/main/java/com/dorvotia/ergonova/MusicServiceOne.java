/*
 * Binds MusicService to exercise 1, track_one and TrainingsProgram.playTimeOne; mediaPlayer holds
 * the live player, or null when none plays.
 */
package com.dorvotia.ergonova;

import android.media.MediaPlayer;

/**
 * Plays exercise track 1.
 */
public class MusicServiceOne extends MusicService
{
	public static MediaPlayer mediaPlayer;

	public MusicServiceOne()
	{
		super(1, R.raw.track_one);
	}

	@Override
	protected int getStartPosition()
	{
		return TrainingsProgram.playTimeOne;
	}

	@Override
	protected void setMediaPlayer(MediaPlayer player)
	{
		mediaPlayer = player;
	}
}
