/*
 * Checks the version screen reached from the settings screen against the server object's "version"
 * record. Each test sets versionNo and appPath, opens settings, clicks the version row and drives
 * the screen that opens. When the server offers number "2" with a 30000-byte APK, the update bar
 * appears and its button shows a progress dialog while the file downloads into MyFileUtil.DIR_APK.
 * Whether an installer intent follows depends on the signatures the package manager reports for
 * the app and for the downloaded archive. The @After methods put the server back online, reset the
 * version to "1" with no path, drop the APK and settle the app.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version screen, from the settings screen: the server's newest version against this one, and the update. */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {

    /**
     * Server-side path of the offered APK; restore removes it, so the file exists only for tests
     * that put it there.
     */
    private static final String APK = "files/apk/tosingpk-2.apk";
    private final StandInServer server = AppRun.server();
    /**
     * Local file the download is expected to land in; the installer intent and the archive
     * signature lookup are both keyed to this path.
     */
    private final File downloaded = new File(MyFileUtil.DIR_APK, "gewang.apk");

    @Before
    public void setUp() {
        AppRun.signIn("10001");
        MyFileUtil.getDir("apk");
        // Deletes any earlier download so the size and existence checks see only this test's file.
        downloaded.delete();
    }

    @After
    public void restore() {
        server.offline = false;
        version("1", "");
        server.files.remove(APK);
    }

    /**
     * Writes the version record the screen reads; restore pairs version "1" with an empty path.
     */
    private void version(String number, String path) {
        JsonObject v = server.state.getAsJsonObject("version");
        v.addProperty("versionNo", number);
        v.addProperty("appPath", path);
    }

    /**
     * Opens the screen the way a user would and asserts the started intent targets
     * VersionInfoActivity, so a wrong settings row fails here rather than later.
     */
    private Activity open() throws Exception {
        Activity settings = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SettingIndex.class));
        settings.findViewById(R.id.self_version_info).performClick();
        Intent intent = AppRun.nextStarted(5000);
        assertNotNull("nothing opened", intent);
        assertEquals(VersionInfoActivity.class.getName(), intent.getComponent().getClassName());
        return AppRun.open(intent);
    }

    /**
     * Shared start of the update tests: 30000 zero bytes are served at APK and version "2" is
     * offered. The helper waits up to 5 s for the update bar, clicks its button and requires a
     * showing dialog.
     */
    private Activity newerVersionOffered() throws Exception {
        server.files.put(APK, new byte[30000]);
        version("2", APK);
        Activity info = open();
        assertTrue(AppRun.waitFor(() -> info.findViewById(R.id.ll_app_update_show).getVisibility() == View.VISIBLE, 5000));
        info.findViewById(R.id.bt_app_updata).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return info;
    }

    @Test
    public void sameVersionOffersNoUpdate() throws Exception {
        Activity info = open();
        // The condition never holds, so this only gives the version request 1.5 s to answer before
        // asserting that the bar stayed hidden.
        AppRun.waitFor(() -> false, 1500);
        assertEquals(View.GONE, info.findViewById(R.id.ll_app_update_show).getVisibility());
        // The expected label is "V" plus the installed versionName, read from the package manager
        // rather than hard-coded.
        assertTrue(AppRun.texts(info.getWindow().getDecorView()).contains("V" + info.getPackageManager()
                .getPackageInfo(info.getPackageName(), 0).versionName));
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // The same made-up signature goes on the installed package and on the archive info
        // registered for the download path, so the two match and the screen goes on to install.
        Signature key = new Signature(new byte[]{1, 2, 3, 4});
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
        archive.signatures = new Signature[]{key};
        pm.setPackageArchiveInfo(downloaded.getPath(), archive);
        newerVersionOffered();
        // The installer intent must be ACTION_VIEW with the package-archive MIME type and point at
        // the downloaded file, which must hold all 30000 served bytes.
        Intent install = AppRun.nextStarted(5000);
        assertNotNull("no installer opened", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloaded.getPath(), install.getData().getPath());
        assertEquals(30000, downloaded.length());
    }

    @Test
    public void downloadNotSignedLikeTheAppIsNotInstalled() throws Exception {
        // No archive signatures are registered here, so the download cannot match the app; the
        // test expects the toast, the file deleted and no activity started.
        newerVersionOffered();
        AppRun.waitFor(() -> "下载的安装包无效".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("下载的安装包无效", ShadowToast.getTextOfLatestToast());
        assertFalse(downloaded.exists());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedDownloadClosesTheProgressDialog() throws Exception {
        server.files.put(APK, new byte[30000]);
        version("2", APK);
        Activity info = open();
        assertTrue(AppRun.waitFor(() -> info.findViewById(R.id.ll_app_update_show).getVisibility() == View.VISIBLE, 5000));
        // Going offline after the bar shows but before the click makes only the download fail; the
        // dialog must then close within 5 s.
        server.offline = true;
        info.findViewById(R.id.bt_app_updata).performClick();
        assertTrue(AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
