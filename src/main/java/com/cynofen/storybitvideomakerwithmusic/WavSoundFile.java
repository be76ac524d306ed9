/*
 * Reads a 16-bit PCM WAV file into frames of one fiftieth of a second each, keeping for every
 * frame its byte offset in the file, its length and a peak level. It can then write a run of those
 * frames to a new WAV file. load walks the RIFF chunks once: the fmt chunk supplies channel count
 * and sample rate, and the data chunk is split into frames as it is read. writeSegment relies on
 * the frame tables from load, so load must run first, and it copies raw bytes back out behind a
 * fresh 44-byte header.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavSoundFile extends AudioFile {
   private int sampleRate;
   private int channelCount;
   private int frameCount;
   private int frameBytes;

   /**
    * Lets the AudioFile side make instances for the "wav" extension.
    */
   public static AudioFile.AudioFileFactory createFactory() {
      return new AudioFile.AudioFileFactory() {
         @Override
         public String[] getSupportedExtensions() {
            return new String[]{"wav"};
         }

         @Override
         public  AudioFile  create() {
            return new WavSoundFile();
         }
      };
   }

   /**
    * Parallel arrays indexed by frame number, each frameCount long: the file offset of the frame's
    * first byte, its byte count, and its peak level.
    */
   private int[] frameOffsets;
   private int[] frameLengths;
   private int[] peakLevels;
   private int fileLength;
   /**
    * Running file position in bytes, counted from the start of the file, so it doubles as the
    * offset stored for each frame.
    */
   private int bytesRead;

   public WavSoundFile() { }

   @Override
   public void load(File inputFile) throws IOException {
      ProgressCallback progressListener;
      super.load(inputFile);
      fileLength = (int) this.audioFile.length();
      // Files under 128 bytes are refused before any parsing.
      if (fileLength < 128) {
         throw new IOException("File too small to parse");
      }
      FileInputStream stream = new FileInputStream(this.audioFile);
      byte[] header = new byte[12];
      stream.read(header, 0, 12);
      this.bytesRead += 12;

      if ((header[0] == 'R') && (header[1] == 'I') &&
          (header[2] == 'F') && (header[3] == 'F') &&
          (header[8] == 'W') && (header[9] == 'A') &&
          (header[10] == 'V') && (header[11] == 'E')) {
         this.channelCount = 0;
         this.sampleRate = 0;
         while (bytesRead + 8 <= fileLength) {
            byte[] chunkHeader = new byte[8];

            stream.read(chunkHeader, 0, 8);
            this.bytesRead = this.bytesRead + 8;
            // Chunk length is a little-endian 32-bit value in bytes 4 to 7; a negative value, or
            // one running past the end of the file, is cut to the bytes that remain.
            int chunkLength = (chunkHeader[7] << 24 & 0xff000000) | ((chunkHeader[6] << 16) & 0x00ff0000) |
                ((chunkHeader[5] << 8) & 0x0000ff00) | chunkHeader[4] & 0x000000ff;
            if (chunkLength < 0 || chunkLength > fileLength - this.bytesRead) {
               chunkLength = fileLength - this.bytesRead;
            }

            if ((chunkHeader[0] == 'f') && (chunkHeader[1] == 'm') && (chunkHeader[2] == 't') && (chunkHeader[3] == ' ')) {
               if ((chunkLength < 16) || (chunkLength > 1024)) {
                  stream.close();
                  throw new IOException("WAV file has bad fmt chunk");
               }

               byte[] formatData = new byte[chunkLength];

               stream.read(formatData, 0, chunkLength);
               this.bytesRead = this.bytesRead + chunkLength;

               // Format tag, channel count and sample rate are little-endian fields at the start
               // of fmt; only tag 1, integer PCM, is accepted.
               int format = (formatData[1] << 8 & 0xff00) | formatData[0] & 0x00ff;

               this.channelCount = ((formatData[3] << 8) & 0xff00) | ((formatData[2]) & 0x00ff);
               this.sampleRate = (formatData[7] << 24 & 0xff000000) |
                                 ((formatData[6] << 16) & 0x00ff0000) |
                                 ((formatData[5] << 8) & 0x0000ff00) | (formatData[4] & 0x000000ff);

               if (format != 0x0001) {
                  stream.close();
                  throw new IOException("Unsupported WAV file encoding");
               }

            } else if ((chunkHeader[0] == 'd') && (chunkHeader[1] == 'a') && (chunkHeader[2] == 't') && (chunkHeader[3] == 'a')) {
               // Zero in either field means no valid fmt chunk has been read yet, and frame sizing
               // below depends on both.
               if ((this.channelCount == 0) || (this.sampleRate == 0)) {
                  stream.close();
                  throw new IOException("Bad WAV file: data chunk before fmt chunk");
               }

               // Bytes per frame are the samples in a fiftieth of a second, times channels, times
               // 2 bytes per 16-bit sample. For 44100 Hz stereo, 44100 * 2 / 50 = 1764, so a frame
               // is 3528 bytes; long arithmetic keeps large rates from overflowing.
               long frameSize = ((long) this.sampleRate * this.channelCount) / 50 * 2;
               if (frameSize <= 0 || frameSize > Integer.MAX_VALUE) {
                  stream.close();
                  throw new IOException("WAV file has bad fmt chunk");
               }
               this.frameBytes = (int) frameSize;
               // Ceiling division: a 10000-byte data chunk with 3528-byte frames gives (3527 +
               // 10000) / 3528 = 3 frames, of 3528, 3528 and 2944 bytes.
               this.frameCount = (int) (((long) this.frameBytes - 1 + chunkLength) / this.frameBytes);
               this.frameOffsets = new int[this.frameCount];
               this.frameLengths = new int[this.frameCount];
               this.peakLevels = new int[this.frameCount];

               int offset = 0;
               int frameIndex = 0;
               byte[] readBuffer = new byte[this.frameBytes];
               while (offset < chunkLength) {
                  int numBytesToRead = this.frameBytes;
                  if (offset + numBytesToRead > chunkLength) {
                     // A short tail is read as a shorter last frame, ending at the chunk's end.
                     numBytesToRead = chunkLength - offset;
                  }
                  
                  stream.read(readBuffer, 0, numBytesToRead);

                  int maxAmplitude = 0;
                  // Starts at index 1, the high byte of the first 16-bit little-endian sample,
                  // then steps 4 * channelCount bytes, which is two sample frames, so every other
                  // sample of the first channel is checked. The peak is the absolute value of that
                  // signed byte, from 0 to 128.
                  for (int i = 1; i < numBytesToRead; i += 4 * this.channelCount) {
                     int amplitude = Math.abs(readBuffer[i]);
                     if (amplitude > maxAmplitude) {
                        maxAmplitude = amplitude;
                     }
                  }

                  // bytesRead still holds the frame's start here, because it is advanced only
                  // below.
                  this.frameOffsets[frameIndex] = this.bytesRead;
                  this.frameLengths[frameIndex] = numBytesToRead;
                  this.peakLevels[frameIndex] = maxAmplitude;
                  frameIndex++;

                  offset += numBytesToRead;
                  this.bytesRead += numBytesToRead;

                  progressListener = this.progressListener;
                  // Progress is the share of the data chunk read so far, from 0 to 1. After a
                  // stop, the later table entries stay 0 while frameCount keeps the full count.
                  if (progressListener != null && !progressListener.reportProgress((double) offset * 1.0 / (double) chunkLength)) {
                     // The listener asked to stop loading
                     break;
                  }

               }

            } else {
               // Other chunks are skipped whole, and parsing goes on after the data chunk until
               // fewer than 8 bytes remain.
               stream.skip(chunkLength);
               this.bytesRead = this.bytesRead + chunkLength;
            }
         }
         stream.close();
      } else {
         stream.close();
         throw new IOException("Not a WAV file");
      }
   }

   @Override
   public void writeSegment(File outputFile, int startFrame, int numFrames) {
      try {
         outputFile.createNewFile();

         FileInputStream inputStream = new FileInputStream(this.audioFile);
         FileOutputStream outputStream = new FileOutputStream(outputFile);

         long outputLength = 0;
         for (int i = 0; i < numFrames; i++) {
            outputLength = outputLength + frameLengths[startFrame + i];
         }

         // The RIFF size counts everything after its own 8-byte field: the 36 header bytes that
         // follow, plus the data.
         long totalDataLength = outputLength + 44 - 8L;
         long samplingRate = this.sampleRate;
         long byteRate = this.sampleRate * 2 * this.channelCount;

         byte[] wavOutputFile = new byte[44];

         wavOutputFile[0] = 'R';
         wavOutputFile[1] = 'I';
         wavOutputFile[2] = 'F';
         wavOutputFile[3] = 'F';
         wavOutputFile[4] = (byte) (totalDataLength & 0xff);
         wavOutputFile[5] = (byte) ((totalDataLength >> 8) & 0xff);
         wavOutputFile[6] = (byte) ((totalDataLength >> 16) & 0xff);
         wavOutputFile[7] = (byte) ((totalDataLength >> 24) & 0xff);
         wavOutputFile[8] = 'W';
         wavOutputFile[9] = 'A';
         wavOutputFile[10] = 'V';
         wavOutputFile[11] = 'E';
         wavOutputFile[12] = 'f';
         wavOutputFile[13] = 'm';
         wavOutputFile[14] = 't';
         wavOutputFile[15] = ' ';
         // The fmt fields are written little-endian: size 16, PCM tag 1, the channel count, the
         // sample rate, a byte rate of sampleRate * 2 * channels, a block align of 2 * channels
         // and 16 bits per sample.
         wavOutputFile[16] = 16;
         wavOutputFile[17] = 0;
         wavOutputFile[18] = 0;
         wavOutputFile[19] = 0;
         wavOutputFile[20] = 1;
         wavOutputFile[21] = 0;
         wavOutputFile[22] = (byte) this.channelCount;
         wavOutputFile[23] = 0;
         wavOutputFile[24] = (byte) (samplingRate & 0xff);
         wavOutputFile[25] = (byte) ((samplingRate >> 8) & 0xff);
         wavOutputFile[26] = (byte) ((samplingRate >> 16) & 0xff);
         wavOutputFile[27] = (byte) ((samplingRate >> 24) & 0xff);
         wavOutputFile[28] = (byte) (byteRate & 0xff);
         wavOutputFile[29] = (byte) ((byteRate >> 8) & 0xff);
         wavOutputFile[30] = (byte) ((byteRate >> 16) & 0xff);
         wavOutputFile[31] = (byte) ((byteRate >> 24) & 0xff);
         wavOutputFile[32] = (byte) (2 * this.channelCount);
         wavOutputFile[33] = 0;
         wavOutputFile[34] = 16;
         wavOutputFile[35] = 0;
         wavOutputFile[36] = 'd';
         wavOutputFile[37] = 'a';
         wavOutputFile[38] = 't';
         wavOutputFile[39] = 'a';
         wavOutputFile[40] = (byte) (outputLength & 0xff);
         wavOutputFile[41] = (byte) ((outputLength >> 8) & 0xff);
         wavOutputFile[42] = (byte) ((outputLength >> 16) & 0xff);
         wavOutputFile[43] = (byte) ((outputLength >> 24) & 0xff);
         outputStream.write(wavOutputFile, 0, 44);

         byte[] buffer = new byte[frameBytes];
         // Tracks the input stream's position from 0, so the gap to each frame's stored absolute
         // offset is what must be skipped. For example, with the first frame at byte 44 and
         // 3528-byte frames, startFrame 2 skips 7100 bytes and reads 3528, leaving 10628, the next
         // frame's offset, so later frames skip nothing.
         int skippedTotal = 0;
         for (int i = 0; i < numFrames; i++) {
            int toSkip = (frameOffsets[i + startFrame] - skippedTotal);
            int numBytesRead = frameLengths[i + startFrame];
            if (toSkip < 0) {
               continue;
            }
            if (toSkip > 0) {
               inputStream.skip(toSkip);
               skippedTotal = skippedTotal + toSkip;
            }
            inputStream.read(buffer, 0, numBytesRead);
            outputStream.write(buffer, 0, numBytesRead);
            skippedTotal = skippedTotal + numBytesRead;
         }
         inputStream.close();
         outputStream.close();
      } catch (Throwable thrown) {
         // Any failure, IOException included, leaves as an unchecked throw, since this override
         // declares no checked exceptions.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public int getFrameCount() {
      return frameCount;
   }

   @Override
   public int[] getPeakLevels() {
      return peakLevels;
   }

   @Override
   public int getSampleRate() {
      return sampleRate;
   }

   @Override
   public int getSamplesPerFrame() {
      // Matches the one-fiftieth-second frames of load: 44100 Hz gives 882 samples per frame.
      return sampleRate / 50;
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
