/*
 * Decodes the chosen span of an audio file to raw PCM in one blocking call. It picks the first
 * audio track, builds a decoder from that track's format and seeks near the start time. It then
 * runs one loop that feeds compressed samples in and drains decoded buffers out until the decoder
 * signals end of stream. Progress, success and failure all go to the one DecodeOperateInterface,
 * and the finally block releases the codec, the extractor and the output file on every path.
 */
package com.talrivik.tosingpk.module.mediaExtractor.Function;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.talrivik.tosingpk.module.mediaExtractor.Interface.DecodeOperateInterface;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Decodes audio files to raw PCM with the platform's MediaExtractor and MediaCodec.
 */
public class DecodeFunction {

    /**
     * Each dequeue call waits at most 10 ms, so the loop keeps switching between feeding input and
     * draining output and never waits long on either.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Decodes the first audio track of musicFileUrl from startSecond to endSecond and writes the
     * PCM samples to decodeFileUrl, reporting progress (0-100), success or failure to
     * decodeOperateInterface. Runs on the calling thread.
     */
    public static void DecodeMusicFile(String musicFileUrl, String decodeFileUrl, int startSecond, int endSecond,
                                       DecodeOperateInterface decodeOperateInterface) {
        // The long literal makes the product a long; in int arithmetic, 3000 seconds times 1000000
        // would already overflow.
        long startUs = startSecond * 1000000L;
        long endUs = endSecond * 1000000L;
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        FileOutputStream out = null;
        try {
            extractor.setDataSource(musicFileUrl);
            MediaFormat format = null;
            // Only the first track whose MIME type starts with "audio/" is selected, so the
            // extractor reads samples from that track alone.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            // With no audio track there is nothing to decode; the return still passes through
            // finally, which releases the extractor.
            if (format == null) {
                decodeOperateInterface.decodeFail();
                return;
            }
            // The decoder is created for the track's MIME type and configured with its format and
            // no output surface, so decoded data comes back in output buffers.
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            out = new FileOutputStream(decodeFileUrl);

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            int lastProgress = -1;
            // The copy buffer starts empty and grows only when an output buffer is larger than any
            // before it, then is reused.
            byte[] chunk = new byte[0];
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(inBuffer, 0);
                        long sampleTime = extractor.getSampleTime();
                        // Input ends when the extractor has no more samples or the next sample
                        // lies past endUs; an empty buffer flagged end of stream lets the decoder
                        // flush what it holds and later report end of stream on output.
                        if (size < 0 || sampleTime > endUs) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample time travels with the data, so decoded buffers carry
                            // timestamps that can be compared with startUs and endUs.
                            codec.queueInputBuffer(inIndex, 0, size, sampleTime, 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Empty buffers and those timed before startUs are skipped but still released
                    // below.
                    if (info.size > 0 && info.presentationTimeUs >= startUs) {
                        ByteBuffer outBuffer = codec.getOutputBuffer(outIndex);
                        if (chunk.length < info.size) {
                            chunk = new byte[info.size];
                        }
                        outBuffer.position(info.offset);
                        outBuffer.get(chunk, 0, info.size);
                        out.write(chunk, 0, info.size);
                        // When endSecond is not after startSecond, no progress is reported, which
                        // also avoids dividing by zero.
                        if (endUs > startUs) {
                            // For a span of 10 s to 20 s, a buffer at 15 s gives (5000000 * 100) /
                            // 10000000 = 50; the result is capped at 100.
                            int progress = (int) Math.min(100, (info.presentationTimeUs - startUs) * 100 / (endUs - startUs));
                            // Only a changed percentage is reported, so the listener sees each
                            // value once.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                decodeOperateInterface.updateDecodeProgress(progress);
                            }
                        }
                    }
                    // Every output buffer is handed back whether or not it was written, or the
                    // decoder would run out of buffers to fill.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            // Success is reported only after the end-of-stream buffer has come out.
            decodeOperateInterface.decodeSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            decodeOperateInterface.decodeFail();
        } finally {
            if (codec != null) {
                try {
                    // stop can throw, for example when start was never reached; its failure is
                    // swallowed so release still runs.
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
