/*
 * Checks PngData against a small generated PNG. A valid image parses with IHDR as its first chunk
 * and writes back byte for byte. A flipped byte inside IHDR makes the plain constructor throw
 * PngException, while the two-argument one with true returns no chunks. A crop-name chunk cuts its
 * name to sixteen bytes.
 */
package jp.co.calvotor.nailpri.encrypt;

import static jp.co.calvotor.nailpri.AppTestSupport.png;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PngDataTest {

	@Test
	public void readsAndWritesBackAValidPng() throws Exception {
		byte[] bytes = png(4, 4);
		PngData data = new PngData(bytes);
		assertEquals(PngData.IHDR, ((PngChunk) data.getChunkList().get(0)).getIdentifier());
		assertArrayEquals(bytes, data.toBytes(true));
	}

	@Test
	public void refusesABrokenChunkUnlessBusyDataIsIgnored() throws Exception {
		byte[] bytes = png(4, 4);
		bytes[20] ^= 0x01; // inside IHDR: its CRC no longer matches
		try {
			new PngData(bytes);
			fail("a wrong CRC must be refused");
		} catch (PngException expected) {
		}
		// With the flag set, no exception is thrown, but not even the chunks after the broken IHDR
		// are kept.
		assertEquals(0, new PngData(bytes, true).getChunkList().size());
	}

	@Test
	public void aCropNameLongerThanItsFieldIsCutToSixteenBytes() throws Exception {
		byte[] data = PngChunk.makeseGpChunk((short) 1, "abcdefghijklmnopqrst").getData();
		// 18 = a 2-byte short followed by the 16-byte name field.
		assertEquals(18, data.length);
		assertEquals("abcdefghijklmnop", new String(data, 2, 16, "US-ASCII"));
	}
}
