package com.dalsalor.v2_scheme

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/** An update APK counts as v2-signed only when a signing block before its central directory holds the v2 pair. */
class V2SchemeTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun findsTheV2PairInTheSigningBlockOnly() {
        val signed = zip("signed.apk", "comment")
        insertSigningBlock(signed, mapOf(0x7109871a to ByteArray(40) { it.toByte() }, 0x71777777 to "{}".toByteArray()))
        assertTrue(V2Scheme.hasSignature(signed))
        ZipFile(signed).use { assertTrue(it.getEntry("classes.dex") != null) }

        val otherPairOnly = zip("other.apk", "")
        insertSigningBlock(otherPairOnly, mapOf(0x71777777 to "{}".toByteArray()))
        assertFalse(V2Scheme.hasSignature(otherPairOnly))

        assertFalse(V2Scheme.hasSignature(zip("plain.apk", "")))
    }

    private fun zip(name: String, comment: String): File {
        val file = tmp.newFile(name)
        ZipOutputStream(file.outputStream()).use { zos ->
            zos.putNextEntry(ZipEntry("classes.dex"))
            zos.write("dex".toByteArray())
            zos.closeEntry()
            zos.setComment(comment)
        }
        return file
    }

    /** Puts an APK signing block with these pairs before the central directory, as a signer does. */
    private fun insertSigningBlock(apk: File, pairs: Map<Int, ByteArray>) {
        val bytes = apk.readBytes()
        val eocd = (bytes.size - 22 downTo 0).first {
            ByteBuffer.wrap(bytes, it, 4).order(ByteOrder.LITTLE_ENDIAN).int == 0x06054b50
        }
        val le = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        val cdOffset = le.getInt(eocd + 16)
        val size = pairs.values.sumOf { 12L + it.size } + 24
        val block = ByteBuffer.allocate((size + 8).toInt()).order(ByteOrder.LITTLE_ENDIAN)
        block.putLong(size)
        pairs.forEach { (id, value) -> block.putLong(4L + value.size).putInt(id).put(value) }
        block.putLong(size).put("APK Sig Block 42".toByteArray())
        le.putInt(eocd + 16, cdOffset + block.capacity())
        apk.writeBytes(bytes.copyOfRange(0, cdOffset) + block.array() + bytes.copyOfRange(cdOffset, bytes.size))
    }
}
