package com.game.sdk.util.zip;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The channel info handed to an update package travels in the zip comment of a V1-signed APK. */
@RunWith(RobolectricTestRunner.class)
public class ZipChannelKitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void commentIsWrittenReplacedAndReadBackWithTheZipIntact() throws Exception {
        File apk = tmp.newFile("update.apk");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(apk))) {
            zos.putNextEntry(new ZipEntry("classes.dex"));
            zos.write("dex".getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
            zos.setComment("old comment that is longer than the new one");
        }
        String info = "{\"channel\":\"渠道A\",\"guestId\":\"g1\",\"fileInfo\":{\"author\":\"a1\"}}";

        ZipChannelKit.setZipComment(apk.getPath(), info);
        assertEquals(info, ZipChannelKit.getZipComment(apk.getPath()));

        ZipChannelKit.setZipComment(apk.getPath(), "{}");
        assertEquals("{}", ZipChannelKit.getZipComment(apk.getPath()));
        try (ZipFile zip = new ZipFile(apk); InputStream in = zip.getInputStream(zip.getEntry("classes.dex"))) {
            assertEquals("{}", zip.getComment());
            assertEquals("dex", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        File plain = tmp.newFile("plain.apk");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(plain))) {
            zos.putNextEntry(new ZipEntry("a"));
            zos.closeEntry();
        }
        assertEquals("", ZipChannelKit.getZipComment(plain.getPath()));
    }
}
