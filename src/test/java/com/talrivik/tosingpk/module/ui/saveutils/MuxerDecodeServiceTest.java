/*
 * Runs MuxerDecodeService on a compose request placed directly in the localCompose table, with
 * Robolectric media shadows in place of real codecs. setUp writes the server's song.wav as the
 * accompaniment and registers a raw-audio decoder that copies input to output. Each test then
 * registers what the extractor reports for that file's path. It starts the service with the
 * request's id and checks the row's compose_muxertask, the broadcast and the c7.pcm file in
 * MyFileUtil.DIR_CACHE.
 */
package com.talrivik.tosingpk.module.ui.saveutils;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.module.db.ComposeHelper;
import com.talrivik.tosingpk.module.ui.saveutils.service.MuxerDecodeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A queued compose request's accompaniment decoded to PCM. Robolectric has no real codecs: the
 * accompaniment file is described to its MediaExtractor as one raw audio track, and its MediaCodec
 * decoder for raw audio passes the samples through.
 */
@RunWith(RobolectricTestRunner.class)
public class MuxerDecodeServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File accompaniment;
    private byte[] pcm;

    @Before
    public void setUp() throws Exception {
        // Called before any service run, since the tests read the output from
        // MyFileUtil.DIR_CACHE.
        MyFileUtil.getDir("cache");
        byte[] wav = AppRun.server().files.get("files/audio/song.wav");
        // Drops the first 44 bytes, the size of a canonical WAV header, and keeps the rest as the
        // samples the extractor will return.
        pcm = Arrays.copyOfRange(wav, 44, wav.length);
        accompaniment = new File(app.getFilesDir(), "accompany.wav");
        Files.write(accompaniment.toPath(), wav);
        // Buffers of 4096 bytes each way; the codec puts each input buffer straight into its
        // output, so decoded PCM equals the samples fed in.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));
    }

    /**
     * Inserts a localCompose row with id c7, its song and bzUrl, and returns the DIYCOMPOSE_START
     * intent naming that id; the service is given the id only and must look the row up.
     */
    private Intent queue(String bzUrl) {
        ContentValues row = new ContentValues();
        row.put("compose_id", "c7");
        row.put("compose_name", "Moonlight duet");
        row.put("songId", "301");
        row.put("bzUrl", bzUrl);
        new ComposeHelper(app).getWritableDatabase().insert("localCompose", null, row);
        Intent intent = new Intent(app, MuxerDecodeService.class);
        intent.setAction("DIYCOMPOSE_START");
        intent.putExtra("LocalCompose", "c7");
        return intent;
    }

    /**
     * Returns null when no c7 row exists; the cursor is closed by try-with-resources.
     */
    private String muxerTask() {
        try (Cursor c = new ComposeHelper(app).getReadableDatabase().rawQuery(
                "select compose_muxertask from localCompose where compose_id=?", new String[]{"c7"})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void decodesTheAccompanimentOfTheQueuedCompose() throws Exception {
        // The extractor shadow is keyed by the data source path, so only the accompaniment file
        // reports this single 8000 Hz mono raw track with pcm as its content.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(accompaniment.getPath()), format, pcm);

        Robolectric.buildService(MuxerDecodeService.class, queue(accompaniment.getPath())).create().startCommand(0, 1);

        // compose_muxertask reads "2" after the run, and the first broadcast,
        // ACTION_DIYCOMPOSEING, carries the compose id c7 under the key songId, not the song's
        // 301.
        assertEquals("2", muxerTask());
        Intent started = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("ACTION_DIYCOMPOSEING", started.getAction());
        assertEquals("c7", started.getStringExtra("songId"));
        assertArrayEquals(pcm, Files.readAllBytes(new File(MyFileUtil.DIR_CACHE, "c7.pcm").toPath()));
    }

    @Test
    public void aFileWithNoAudioTrackDecodesNothing() {
        // A lone AVC video track gives the service no audio track to decode.
        MediaFormat video = new MediaFormat();
        video.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(accompaniment.getPath()), video, pcm);

        Robolectric.buildService(MuxerDecodeService.class, queue(accompaniment.getPath())).create().startCommand(0, 1);

        // The row ends with the same "2" as a successful run, but no c7.pcm is written.
        assertEquals("2", muxerTask());
        assertFalse(new File(MyFileUtil.DIR_CACHE, "c7.pcm").exists());
    }
}
