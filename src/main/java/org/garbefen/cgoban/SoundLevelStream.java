package org.garbefen.cgoban;

import java.io.InputStream;

import unnamed.AudioStreamPlayer;

/**
 * Class that keeps track of sound level during playback
 */
class SoundLevelStream extends AudioStreamPlayer
{
    private float peakLevel = 0F;
    private float sumSquares = 0F;
    private int sampleCount = 0;

    public SoundLevelStream(InputStream is, int rate)
    {
        super(is, rate);
    }

    protected boolean convertAndQueue(float[] data, int len)
    {
        float sample;
        for(int i = 0; i < data.length; ++i)
        {
            sample = data[i];
            sumSquares += sample * sample;
            ++sampleCount;
            // The peak is the largest absolute sample since construction and is never reset, so it
            // covers the whole playback.
            if(Math.abs(sample) > peakLevel) peakLevel = Math.abs(sample);
        }
        return super.convertAndQueue(data, 0);
    }

    /**
     * Returns the highest absolute sample value seen so far.
     */
    public float getPeakLevel()
    {
        return peakLevel;
    }
}
