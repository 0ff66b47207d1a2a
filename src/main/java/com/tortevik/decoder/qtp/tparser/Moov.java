/*
 * Holds the tables an MP4Box parsed and converts between absolute byte positions, sample indices,
 * millisecond times and 90 kHz timestamps. Positions are relative to the first chunk offset;
 * fixed-size samples use arithmetic and variable-size ones use the cumulative table. sampleTime,
 * positionToTime and timeToPosition use only the first stts run's delta, while indexForSamplePTS
 * uses the per-sample times.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.utils.LoggerUtil;

public class Moov {

    private int duration ;
    private int timeScale ;
    int streamType ;
    int channels ;
    int freIndex ;
    int audio_object_type;
    int sampleTime;

    private  int[] eachSampleSize;
    private  int[] mTimeToSample;
    private  int mTimeToSampleCount;
    private  int  mDefaultSampleSize;
    private  MP4Box.SampleTimeEntry[] mSampleTimeEntry;
    private  int mFirstChunkOffset;

    private static final int MINUTE_TO_MS = 1000;
    private static final int  TS_TIME_SCALE = 90000;


    /**
     * Throws if stts was empty while the timescale is nonzero; sampleTime is one sample in 90 kHz
     * ticks, so delta 1024 at 48000 gives 1920.
     */
    Moov(MP4Box mp4Box ){
        duration = mp4Box.duration ;
        timeScale = mp4Box.timeScale ;
        streamType = mp4Box.a_stream_type;
        mTimeToSample = mp4Box.mTimeToSample;
        eachSampleSize = mp4Box.eachSampleSize;
        mSampleTimeEntry = mp4Box.mSampleTimeEntry;
        mFirstChunkOffset = mp4Box.mFirstChunkOffset;
        mTimeToSampleCount = mp4Box.mTimeToSampleCount;
        mDefaultSampleSize = mp4Box.mDefaultSampleSize;

        if(timeScale != 0) {
            sampleTime = mTimeToSample[1]*TS_TIME_SCALE/timeScale;
        }else {
            LoggerUtil.w("WRONG PROCESS, cannot get timeScale");
        }

        channels = mp4Box.channels;
        freIndex = mp4Box.freIndex;
        audio_object_type = mp4Box.audioObjectTypes;

    }




    /**
     * Index 10 with fixed size 768 and first offset 4000 gives 11680.
     */
    private int indexForPosition(int index){
        int tag = index;
        int position = 0;
        if(mDefaultSampleSize != 0) {
            position = tag*mDefaultSampleSize;
        }else{
            position = mSampleTimeEntry[tag].mSamplePosition;
        }
        position+= mFirstChunkOffset;
        return position;
    }


    /**
     * Finds the last sample whose start is at or before the position; starts 0, 100, 220 with
     * relative position 150 return 1.
     */
    private int binarySearch(int position){
        int realposition = position - mFirstChunkOffset;


        int mid = 0;

        int mSampleSize = mSampleTimeEntry.length;
        int low = 0;
        int high = mSampleSize - 1;


        for (int i = 0; i < mSampleSize; i++) {
            mid = (low + high) / 2;
            if (mSampleTimeEntry[mid].mSamplePosition <= realposition
                    && (mid + 1 >= mSampleSize || mSampleTimeEntry[mid +1].mSamplePosition>realposition)) {
                break;
            } else if (mSampleTimeEntry[mid].mSamplePosition < realposition) {
                low = mid + 1;
            } else if (mSampleTimeEntry[mid].mSamplePosition > realposition) {
                high = mid - 1;
            }else {
                System.out.println("ERROR, not find index\n");
            }

            //If both pointers are at the same position, then we found it
            if (low == high) {
                mid = low;
                break;
            }
        }

        return  mid;
    }


    int positionToIndex(int position){
        int index = 0;
        if(mDefaultSampleSize != 0) {
            index = (position-mFirstChunkOffset)/mDefaultSampleSize;
        }
        else{
            index = binarySearch(position);
        }
        return index ;
    }

     /**
      * Index 100, delta 1024 at timescale 48000 gives 102400000 / 48000 = 2133 ms.
      */
     public int positionToTime(int position){

        int index = positionToIndex( position);
        return (int) ((long) mTimeToSample[1] * index * MINUTE_TO_MS / timeScale);



    }

    /**
     * 2000 ms at 48000 is 96000 units, so 96000 / 1024 = sample 93; above two runs the index stays
     * 0.
     */
    public int timeToPosition(int times){

        int index = 0;
        int timesTemp = (int) ((long) times * timeScale / 1000);
        if(mTimeToSampleCount <= 2) {

            index = (timesTemp)/mTimeToSample[1];
            // Clamps to the last sample counted by the first run.
            if(index >= mTimeToSample[0]) {
                index = mTimeToSample[0]-1;
                LoggerUtil.w("Warning MAX");
            }
        }
        return  indexForPosition(index);

    }

    int indexForSampleSize(int tag){

        int size = 0;
        if( mDefaultSampleSize!= 0){
            size =  mDefaultSampleSize;
        }else {
            size = eachSampleSize[tag];
        }

        return size;
    }


    /**
     * Composition time 2048 at timescale 48000 gives 3840 ticks.
     */
    int indexForSamplePTS(int index){

        return Long.valueOf(((long) mSampleTimeEntry[index].mCompositionTime*TS_TIME_SCALE)/timeScale).intValue();


    }

    /**
     * In timeScale units, not milliseconds.
     */
    public int getDuration() {
        return duration;
    }

}
