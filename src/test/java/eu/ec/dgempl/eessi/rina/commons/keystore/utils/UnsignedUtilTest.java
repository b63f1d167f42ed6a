package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class UnsignedUtilTest {

	@Test
	void readsBackTheUnsignedValuesItWrote() {
		// Seven bytes hold one unsigned byte, one unsigned short of two bytes and one unsigned int
		// of four bytes, written in that order.
		ByteBuffer bb = ByteBuffer.allocate(7);
		UnsignedUtil.putByte(bb, (short) 0xFE);
		UnsignedUtil.putShort(bb, 0xFFFE);
		UnsignedUtil.putInt(bb, 0xFFFFFFFEL);
		// flip sets the position back to zero so that the reads start at the first byte written.
		bb.flip();

		// Each value lies above the signed range of its width, so reading it back widened gives
		// 254 for 0xFE instead of -2.
		assertThat(UnsignedUtil.getByte(bb)).isEqualTo((short) 254);
		assertThat(UnsignedUtil.getShort(bb)).isEqualTo(65534);
		assertThat(UnsignedUtil.getInt(bb)).isEqualTo(4294967294L);
	}
}
