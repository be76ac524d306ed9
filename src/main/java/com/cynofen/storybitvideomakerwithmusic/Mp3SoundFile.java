/*
 * Reads an MP3 with JLayer one frame at a time and keeps three parallel arrays: each frame's file
 * offset, its byte length and its peak level. A first frame that carries an Xing or Info tag is
 * skipped, though its bytes still move the offset on. Every kept frame is decoded only to find its
 * loudest sample. writeSegment later copies the chosen frames' raw bytes from the same source
 * file, with no re-encoding.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Reads an MP3 frame by frame with JLayer, storing each frame's file offset, byte length and peak
 * level (0 to 128, as WavSoundFile's) from its decoded samples. writeSegment copies a run of whole
 * frames into a new MP3.
 */
public class Mp3SoundFile extends AudioFile {
    /**
     * All of these are filled by load. The three arrays share one index, the position among the
     * kept frames.
     */
    private int sampleRate;
    private int samplesPerFrame;
    private int frameCount;
    private int[] frameOffsets;
    private int[] frameLengths;
    private int[] peakLevels;

    public static AudioFile.AudioFileFactory createFactory() {
        return new AudioFile.AudioFileFactory() {
            @Override
            public String[] getSupportedExtensions() {
                return new String[]{"mp3"};
            }

            @Override
            public AudioFile create() {
                return new Mp3SoundFile();
            }
        };
    }

    @Override
    public void load(File inputFile) throws IOException {
        super.load(inputFile);
        // Each entry is {offset, length, peak}, collected first because the number of frames is
        // not known in advance.
        ArrayList<int[]> frames = new ArrayList<>();
        // Used only to turn the byte offset into a fraction for the progress callback.
        long fileLength = inputFile.length();
        try (InputStream stream = new BufferedInputStream(new FileInputStream(inputFile))) {
            Bitstream bitstream = new Bitstream(stream);
            Decoder decoder = new Decoder();
            // The frames follow the ID3v2 tag, if any, back to back.
            int offset = bitstream.header_pos();
            Header header;
            // readFrame returns null at the end of the stream, which ends the loop.
            while ((header = bitstream.readFrame()) != null) {
                // framesize leaves out the 4-byte frame header.
                int length = header.framesize + 4;
                // A first frame holding an Xing or Info tag (the stream's length) carries no sound,
                // and copied into a cut it would give the cut the whole stream's length.
                if (offset != bitstream.header_pos() || !isTagFrame(offset, length)) {
                    // The frame must be decoded before closeFrame below releases its data.
                    SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                    short[] buffer = samples.getBuffer();
                    int peak = 0;
                    // Peak is the largest absolute sample in the frame. The shorts widen to int,
                    // so -32768 gives 32768, and shifting right by 8 maps 32768 to 128 and 1000 to
                    // 3.
                    for (int i = 0; i < samples.getBufferLength(); i++) {
                        peak = Math.max(peak, Math.abs(buffer[i]));
                    }
                    frames.add(new int[]{offset, length, peak >> 8});
                    // Both values are overwritten on every kept frame, so the last frame's header
                    // decides them.
                    sampleRate = header.frequency();
                    // With 1152 samples per frame at 44100 Hz, each frame lasts about 26.1 ms.
                    samplesPerFrame = header.version() == Header.MPEG1 ? 1152 : 576;
                }
                // The offset advances for skipped frames too, so later offsets still point at real
                // frame starts.
                offset += length;
                bitstream.closeFrame();
                // Example: offset 500000 in a 2000000-byte file reports 0.25. A false return stops
                // the loop and keeps the frames read so far.
                if (progressListener != null && !progressListener.reportProgress((double) offset / fileLength)) {
                    break;
                }
            }
        } catch (BitstreamException | DecoderException e) {
            throw new IOException(e);
        }
        // A file with no kept frames fails here, so every loaded object has at least one frame.
        if (frames.isEmpty()) {
            throw new IOException("No MP3 frames in " + inputFile);
        }
        frameCount = frames.size();
        frameOffsets = new int[frameCount];
        frameLengths = new int[frameCount];
        peakLevels = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frameOffsets[i] = frames.get(i)[0];
            frameLengths[i] = frames.get(i)[1];
            peakLevels[i] = frames.get(i)[2];
        }
    }

    private boolean isTagFrame(int offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        try (RandomAccessFile file = new RandomAccessFile(audioFile, "r")) {
            file.seek(offset);
            file.readFully(bytes);
        }
        // ISO-8859-1 maps each byte to exactly one char, so the search below matches the raw
        // bytes.
        String text = new String(bytes, "ISO-8859-1");
        // The text is matched anywhere in the frame, not only at a fixed position.
        return text.contains("Xing") || text.contains("Info");
    }

    @Override
    public void writeSegment(File outputFile, int startFrame, int numFrames) {
        // Frames startFrame to startFrame + numFrames - 1 must all be below frameCount. They are
        // written back to back with no tag in front.
        try (RandomAccessFile input = new RandomAccessFile(audioFile, "r");
             FileOutputStream output = new FileOutputStream(outputFile)) {
            for (int i = startFrame; i < startFrame + numFrames; i++) {
                byte[] frame = new byte[frameLengths[i]];
                input.seek(frameOffsets[i]);
                input.readFully(frame);
                output.write(frame);
            }
        } catch (IOException e) {
            // The abstract writeSegment declares no checked exception, so I/O failures leave as
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public int[] getPeakLevels() {
        // The internal array itself is returned, so a caller that changes it changes this object's
        // levels.
        return peakLevels;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }
}
