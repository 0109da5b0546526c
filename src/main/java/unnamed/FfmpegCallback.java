package unnamed;

/**
 * Receives the outcome of one command started by FfmpegRunner.execute, on the main thread.
 * onSuccess means the command succeeded, and callers also call it with 0 when nothing had to run.
 * onFailure means it failed: the code is FFmpeg's return code. onProgress reports the media time
 * written so far, in milliseconds.
 */
public abstract class FfmpegCallback {

    public abstract void onSuccess(long session);

    public void onProgress(long session, int time) {
    }

    public void onFailure(long session, String code) {
    }

    /**
     * time as a percentage of duration, 0..100. 4,500 of 9,000 ms gives 50. A duration of 0 or
     * less is unknown and gives 0.
     */
    public float toPercent(int time, int duration) {
        if (duration <= 0) {
            return 0;
        }
        return Math.max(0f, Math.min(100f, time * 100f / duration));
    }
}
