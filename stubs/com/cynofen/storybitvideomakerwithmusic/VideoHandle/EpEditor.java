// Stand-in for the app's native ffmpeg library: runs the machine's ffmpeg (-Dffmpeg=PATH, else the
// one on PATH) with the same arguments, and reports as the library does, on the calling thread.
package com.cynofen.storybitvideomakerwithmusic.VideoHandle;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {

    private static final String TAG = "EpEditor";
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");

    /**
     * Runs cmd (cmd[0] is "ffmpeg") and blocks until it ends. With durationMicros above 0, each
     * "time=" line of ffmpeg's output gives onProgress(done fraction); then onProgress(1) and
     * onSuccess on exit code 0, or onFailure.
     */
    public static void execCmd(String[] cmd, long durationMicros, OnEditorListener listener) {
        List<String> args = new ArrayList<>();
        args.add(System.getProperty("ffmpeg", "ffmpeg"));
        // No prompt for an existing output, and no reading of the test's stdin.
        args.add("-nostdin");
        args.add("-y");
        args.addAll(Arrays.asList(cmd).subList(1, cmd.length));
        int exit;
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // ffmpeg ends its progress lines with \r, which readLine also splits on.
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                Matcher m = TIME.matcher(line);
                if (durationMicros > 0 && m.find()) {
                    double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
                    listener.onProgress((float) Math.min(1.0, seconds * 1e6 / durationMicros));
                }
            }
            exit = process.waitFor();
        } catch (Exception e) {
            Log.e(TAG, "ffmpeg did not run", e);
            exit = -1;
        }
        if (exit == 0) {
            listener.onProgress(1);
            listener.onSuccess();
        } else {
            Log.e(TAG, "ffmpeg " + args + " exited " + exit + ":\n" + output);
            listener.onFailure();
        }
    }
}
