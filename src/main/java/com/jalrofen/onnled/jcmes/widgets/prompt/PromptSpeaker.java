/*
 * A process-wide singleton that plays a bundled prompt sound in a loop on a background thread and
 * reports each repeat to one PlaybackListener. init opens the asset and the audio manager when
 * they are not already open, then calls startPlayback, which starts a thread running playRunnable
 * to set up and start the MediaPlayer. On each completion the player starts again and playCount
 * goes up. release resets the player, drops the thread and closes the asset, so init must run
 * again before the next playback.
 */
package com.jalrofen.onnled.jcmes.widgets.prompt;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jalrofen.onnled.jcmes.utils.listener.DownloadFileUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PromptSpeaker implements MediaPlayer.OnCompletionListener {
    private static PromptSpeaker instance;

    private AssetFileDescriptor audioFile;
    /**
     * Number of times the sound has started since the last play request; it is set back to 1 at
     * each start.
     */
    private int playCount;
    private AudioManager audioManager;
    private boolean playing;
    private MediaPlayer mediaPlayer;

    private PlaybackListener listener;

    /**
     * Synchronizing on the speaker keeps player setup from overlapping release, which is
     * synchronized on the same object.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (PromptSpeaker.this) {
            try {
                playCount = 1;
                // An existing player is reset to idle so a new data source can be set; after its
                // first creation, the player is reused.
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                } else {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(PromptSpeaker.this);
                    mediaPlayer.reset();
                    // Each completion starts the player again and increments the count, so the
                    // first repeat reports 2 and the next reports 3.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer m) {
                            mediaPlayer.start();
                            playCount++;
                            if (listener != null)
                                listener.onPlayCount(playCount);

                        }
                    });
                }


                // An asset descriptor can be a slice of a larger file, so its start offset and
                // length are passed along with it.
                mediaPlayer.setDataSource(audioFile.getFileDescriptor(), audioFile.getStartOffset(), audioFile.getLength());
                // prepare blocks until the source is ready; here it runs on playThread, not on the
                // thread that called init.
                mediaPlayer.prepare();
                mediaPlayer.start();
                playing = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }
    };

    /**
     * Created lazily under a class lock the first time it is requested.
     */
    public static PromptSpeaker getInstance() {
        if (instance == null) {
            synchronized (PromptSpeaker.class) {
                if (instance == null) {
                    instance = new PromptSpeaker();
                }
            }
        }
        return instance;
    }

    private Thread playThread;

    /**
     * Reopens the asset only if release has cleared it, and restarts playback on every call.
     */
    public void init(Context context) {
        if (audioFile == null)
            audioFile = DownloadFileUtils.openAssetFd(context, "promptspeech.mp3");
        if (audioManager == null)
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        startPlayback();
    }

    private Map<Long, Boolean> playedFlags = new HashMap<>();

    /**
     * stopThread always clears the reference, so each call starts a fresh playThread.
     */
    private void startPlayback() {
        stopThread();
        if (playThread == null) {
            playThread = new Thread(playRunnable);
            playThread.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
    }

    /**
     * Interrupts the thread only while it is RUNNABLE; in every case the reference is cleared.
     */
    private void stopThread() {
        try {
            if (playThread != null && playThread.getState() == Thread.State.RUNNABLE) {
                try {
                    playThread.interrupt();
                } catch (Exception t) {
                    playThread = null;
                }
            }
            playThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            playThread = null;
        }
    }


    /**
     * Synchronized with playRunnable so the player is not reset in the middle of setup. The player
     * object is kept for reuse, while the asset is closed and cleared.
     */
    public synchronized void release() {
        if (mediaPlayer != null)
            mediaPlayer.reset();
        stopThread();

        if (audioFile != null) {
            try {
                audioFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                audioFile = null;
            }
        }

    }

    /**
     * Only one listener is held; a later call replaces the earlier listener, and null detaches it.
     */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public interface PlaybackListener {
        void onPlayCount(int playCount);
    }
}
