package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for the native FFmpeg engine that the app bundles on a device. It hands the arguments
 * to this machine's ffmpeg binary (Debian package ffmpeg, found on PATH), reports the media time
 * written so far from ffmpeg's -progress output, and returns ffmpeg's exit code. The videos it
 * makes are real.
 */
public final class FfmpegEngine {

    public interface ProgressListener {
        void onProgress(int timeMillis);
    }

    private FfmpegEngine() {
    }

    /**
     * Blocks until ffmpeg exits. args are FFmpeg's arguments without the program name.
     */
    public static int run(String[] args, ProgressListener listener) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList(
                "ffmpeg", "-hide_banner", "-nostdin", "-v", "error", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // out_time_us=4000000 is 4 s of output written.
                if (line.startsWith("out_time_us=") && listener != null) {
                    try {
                        listener.onProgress((int) (Long.parseLong(line.substring(12).trim()) / 1000));
                    } catch (NumberFormatException notYetKnown) {
                        // N/A before the first frame
                    }
                }
            }
        }
        return process.waitFor();
    }
}
