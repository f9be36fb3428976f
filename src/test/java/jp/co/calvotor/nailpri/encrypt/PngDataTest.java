package jp.co.calvotor.nailpri.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PngDataTest {

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void readsAndWritesBackAValidPng() throws Exception {
		byte[] bytes = png();
		PngData data = new PngData(bytes);
		assertEquals(PngData.IHDR, ((PngChunk) data.getChunkList().get(0)).getIdentifier());
		assertArrayEquals(bytes, data.toBytes(true));
	}

	@Test
	public void refusesABrokenChunkUnlessBusyDataIsIgnored() throws Exception {
		byte[] bytes = png();
		bytes[20] ^= 0x01; // inside IHDR: its CRC no longer matches
		try {
			new PngData(bytes);
			fail("a wrong CRC must be refused");
		} catch (PngException expected) {
		}
		assertEquals(0, new PngData(bytes, true).getChunkList().size());
	}
}
