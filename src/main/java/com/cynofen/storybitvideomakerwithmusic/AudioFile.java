/*
 * Chooses a reader for a sound file from its lower-cased extension and then loads the file through
 * that reader's load method. The progress callback is set before load runs, so a subclass can
 * report through it and stop early. After loading, the object answers the frame count, peak
 * levels, sample rate and samples per frame. writeSegment reads again from the recorded file, so
 * that file has to stay where it is after loading.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * A sound file read as a run of frames, each with a peak level. writeSegment copies a run of
 * frames into a new file of the same kind. The reader is chosen by the file's extension.
 */
public abstract class AudioFile {

    /** Told how far loading has got, from 0 to 1. Returning false stops the loading. */
    public interface ProgressCallback {
        boolean reportProgress(double fraction);
    }

    /** Makes the reader for the extensions it names (lower case, without the dot). */
    public interface AudioFileFactory {
        String[] getSupportedExtensions();

        AudioFile create();
    }

    /**
     * Factories are checked in this order and the first one that claims the extension wins, so an
     * extension listed twice goes to the earlier factory.
     */
    private static final AudioFileFactory[] factories = {
            WavSoundFile.createFactory(), Mp3SoundFile.createFactory()};

    protected File audioFile;
    protected ProgressCallback progressListener;

    /** Reads the file at path, or returns null when no reader takes its extension. */
    public static AudioFile open(String path) throws IOException {
        return save(path, null);
    }

    /**
     * Reads the file at path as open does, reporting to callback. Called on a file just written,
     * it checks that the file reads back.
     */
    public static AudioFile save(String path, ProgressCallback callback) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        // The extension is the text after the last dot, so "Clip.MP3" gives "mp3". A name with no
        // dot gives lastIndexOf -1 and therefore the whole name, for example "song", which no
        // factory claims, so the method returns null.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        for (AudioFileFactory factory : factories) {
            if (Arrays.asList(factory.getSupportedExtensions()).contains(extension)) {
                AudioFile audio = factory.create();
                // This must be set before load, because subclasses read progressListener while
                // they load.
                audio.progressListener = callback;
                audio.load(file);
                return audio;
            }
        }
        return null;
    }

    /**
     * Subclasses call this first so that audioFile is set before they read the file and before
     * writeSegment runs later.
     */
    public void load(File inputFile) throws IOException {
        this.audioFile = inputFile;
    }

    /** Writes numFrames frames from startFrame on into outputFile. */
    public abstract void writeSegment(File outputFile, int startFrame, int numFrames);

    public abstract int getFrameCount();

    public abstract int[] getPeakLevels();

    public abstract int getSampleRate();

    public abstract int getSamplesPerFrame();
}
