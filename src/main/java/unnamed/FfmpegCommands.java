package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * FFmpeg argument lists for the editor, without the program name. Every command overwrites its
 * output (-y), because the temporary files are reused between renders.
 */
public class FfmpegCommands {

    private static final String PRESET = "ultrafast";

    /**
     * Slideshow of imageDir/image1.jpg .. imageN.jpg, each shown sec seconds, letterboxed into
     * size ("720:720"), at fps frames per second, H.264 without audio. 4 photos at "3" give 12 s.
     * Each photo is its own looped input, so photos of different sizes join cleanly.
     */
    public static String[] imagesToVideo(String sec, String imageDir, int fps, String size, String out) {
        final String[] wh = size.split(":");
        final String fit = "scale=" + wh[0] + ":" + wh[1] + ":force_original_aspect_ratio=decrease"
                + ",pad=" + wh[0] + ":" + wh[1] + ":(ow-iw)/2:(oh-ih)/2,setsar=1";
        List<String> args = new ArrayList<>(Collections.singletonList("-y"));
        StringBuilder filter = new StringBuilder();
        StringBuilder joined = new StringBuilder();
        int count = 0;
        File image;
        while ((image = new File(imageDir, "image" + (count + 1) + ".jpg")).exists()) {
            args.addAll(Arrays.asList(
                    "-loop", "1", "-framerate", String.valueOf(fps), "-t", sec, "-i", image.getPath()));
            // [0:v]scale=...,pad=...,setsar=1[p0];
            filter.append("[").append(count).append(":v]").append(fit).append("[p").append(count).append("];");
            joined.append("[p").append(count).append("]");
            count++;
        }
        filter.append(joined).append("concat=n=").append(count).append(":v=1:a=0,format=yuv420p[v]");
        args.addAll(Arrays.asList(
                "-filter_complex", filter.toString(), "-map", "[v]",
                "-c:v", "libx264", "-preset", PRESET, "-r", String.valueOf(fps), out));
        return args.toArray(new String[0]);
    }

    /**
     * Joins the files listed in listTxt (FFmpeg concat format) and cuts the result to durSec.
     */
    public static String[] concatAudio(String listTxt, int durSec, String out) {
        return new String[]{
                "-y", "-f", "concat", "-safe", "0", "-i", listTxt, "-t", String.valueOf(durSec),
                "-c", "copy", out};
    }

    /**
     * Puts the sound under the video. A sound at least as long as the video is cut at the video's
     * end; a shorter one leaves the rest of the video silent.
     */
    public static String[] mergeAudio(String video, String audio, boolean audioLongEnough, String out) {
        return merge(video, audio, audioLongEnough, out, "copy");
    }

    /**
     * The same result as mergeAudio, re-encoding the video instead of copying its stream.
     */
    public static String[] mergeAudioCompat(String video, String audio, boolean audioLongEnough, String out) {
        return merge(video, audio, audioLongEnough, out, "libx264");
    }

    private static String[] merge(String video, String audio, boolean shortest, String out, String videoCodec) {
        List<String> args = new ArrayList<>(Arrays.asList(
                "-y", "-i", video, "-i", audio, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", videoCodec, "-preset", PRESET, "-pix_fmt", "yuv420p", "-c:a", "aac"));
        if (shortest) {
            args.add("-shortest");
        }
        args.add(out);
        return args.toArray(new String[0]);
    }

    public static String[] overlayFilter(String video, String filterPng, String out) {
        return overlay(video, out, filterPng);
    }

    public static String[] overlayFrame(String video, String framePng, String out) {
        return overlay(video, out, framePng);
    }

    /**
     * The filter is laid over the video first and the frame on top of it.
     */
    public static String[] overlayFilterAndFrame(String video, String filterPng, String framePng, String out) {
        return overlay(video, out, filterPng, framePng);
    }

    /**
     * Each PNG is scaled to the 720x720 video and laid over the whole of it. The sound, if any, is
     * kept as it is.
     */
    private static String[] overlay(String video, String out, String... pngs) {
        List<String> args = new ArrayList<>(Arrays.asList("-y", "-i", video));
        StringBuilder filter = new StringBuilder();
        String base = "0:v";
        for (int i = 1; i <= pngs.length; i++) {
            args.add("-i");
            args.add(pngs[i - 1]);
            // [1:v]scale=720:720[o1];[0:v][o1]overlay=0:0[v1];...
            filter.append("[").append(i).append(":v]scale=720:720[o").append(i).append("];")
                    .append("[").append(base).append("][o").append(i).append("]overlay=0:0");
            base = "v" + i;
            filter.append(i == pngs.length ? ",format=yuv420p[v]" : "[" + base + "];");
        }
        args.addAll(Arrays.asList(
                "-filter_complex", filter.toString(), "-map", "[v]", "-map", "0:a?",
                "-c:v", "libx264", "-preset", PRESET, "-c:a", "copy", out));
        return args.toArray(new String[0]);
    }
}
