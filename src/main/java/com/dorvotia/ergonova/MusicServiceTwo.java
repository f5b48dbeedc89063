/*
 * Binds MusicService to exercise 2, track_two and TrainingsProgram.playTimeTwo; mediaPlayer holds
 * the live player, or null when none plays.
 */
package com.dorvotia.ergonova;

import android.media.MediaPlayer;

/**
 * Plays exercise track 2.
 */
public class MusicServiceTwo extends MusicService
{
	public static MediaPlayer mediaPlayer;

	public MusicServiceTwo()
	{
		super(2, R.raw.track_two);
	}

	@Override
	protected int getStartPosition()
	{
		return TrainingsProgram.playTimeTwo;
	}

	@Override
	protected void setMediaPlayer(MediaPlayer player)
	{
		mediaPlayer = player;
	}
}
