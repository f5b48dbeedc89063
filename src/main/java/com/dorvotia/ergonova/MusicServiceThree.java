/*
 * Binds MusicService to exercise 3, track_three and TrainingsProgram.playTimeThree; mediaPlayer
 * holds the live player, or null when none plays.
 */
package com.dorvotia.ergonova;

import android.media.MediaPlayer;

/**
 * Plays exercise track 3.
 */
public class MusicServiceThree extends MusicService
{
	public static MediaPlayer mediaPlayer;

	public MusicServiceThree()
	{
		super(3, R.raw.track_three);
	}

	@Override
	protected int getStartPosition()
	{
		return TrainingsProgram.playTimeThree;
	}

	@Override
	protected void setMediaPlayer(MediaPlayer player)
	{
		mediaPlayer = player;
	}
}
