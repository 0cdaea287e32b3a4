/*
 * Stores ints compactly as fixed-width, big-endian, sign-magnitude bytes. The Builder fills
 * fixed-size byte blocks as values are added, and build() copies the used bytes into one
 * PackedIntArray. The top bit of each element's first byte holds the sign, so get() returns what
 * add() wrote unless add() had to clamp it.
 */
package app.packed;

import java.util.ArrayList;

public class PackedIntArray {
	private final int valueSize;//每个元素隔几个字节
	private final byte data[];
	private PackedIntArray(int valueSize, byte data[]) {
		this.valueSize = valueSize;
		this.data = data;
	}
	public int size() {
		return data.length / valueSize;
	}
	/**
	 * Reads valueSize bytes at position * valueSize, with the first byte's low 7 bits as the top
	 * of the magnitude; e.g. bytes 0x81 0x2C with valueSize 2 give 1 << 8 | 0x2C = 300, negated to
	 * -300.
	 */
	public int get(int position) {
		position *= valueSize;
		if (position < 0 || position + valueSize > data.length) throw new IllegalArgumentException("index=" + position + ",mValueSize=" + valueSize + ",mValueData.length=" + data.length);
		int result = data[position++] & 0x7f;
		for (int i = 1;i < valueSize;i++) {
			result = result << 8 | data[position++] & 0xff;
		}
		//首字节最高位是符号位
		if ((data[position - valueSize] & 0x80) != 0) result = -result;
		return result;
	}
	public static class Builder {
		private final int valueSize,//正整数字节数
			maxValue,//最大值
			blockSize;//每个大块的元素数量
		private final ArrayList<byte[]> blocks;
		int count = 0;
		/**
		 * maxValue is the largest magnitude the width holds: 0x7f for one byte, 0x7fff for two, up
		 * to 0x7fffffff for four.
		 */
		public Builder(int valueSize, int blockSize) {
			if (valueSize < 1 || valueSize > 4) throw new IllegalArgumentException("valueSize=" + valueSize);
			this.valueSize = valueSize;
			int value = 0x7f;
			for (int i = 1;i < valueSize;i++) {
				value = value << 8 | 0xff;
			}
			this.maxValue = value;
			this.blockSize = blockSize;
			blocks = new ArrayList<byte[]>();
		}
		public void add(int n) {
			int position = count;
			int index = position / blockSize;//确定大块索引
			if (index > blocks.size()) throw new RuntimeException("index error");
			boolean isNewBlock = (index == blocks.size());//是否是新大块
			if (isNewBlock) blocks.add(new byte[blockSize * valueSize]);
			count++;
			// Clamping to ±maxValue keeps -n from overflowing on Integer.MIN_VALUE and keeps the
			// magnitude clear of the sign bit.
			if (n > maxValue) {
				n = maxValue;
			} else if (n < -maxValue) {
				n = -maxValue;
			}
			boolean flip = false;
			if (n < 0) {
				n = -n;
				flip = true;
			}
			byte[] block = blocks.get(index);
			int i = position - blockSize * index;//除去前面所有大块后实际下标
			i *= valueSize;//大块内的字节下标
			block[i++] = (byte) ((n >> (valueSize - 1) * 8 & 0x7f) | (flip ? 0x80 : 0));//超过7位的填到前面字节
			for (int j = valueSize - 2;j >= 0;j--) {//再依次写后面的字节
				int shift = j * 8;
				int b = n >> shift;
				block[i++] = (byte) (b & 0xff);
			}
		}
		/**
		 * Copies full blocks whole, then only the used part of the last one; e.g. count 5 with
		 * blockSize 4 copies 4 elements, then 1.
		 */
		public PackedIntArray build() {
			byte[] thisData = new byte[count * valueSize];
			int copyPosition = 0,
				intactBlockCount = count / blockSize,//完整的大块数
				remainder = count - intactBlockCount * blockSize,//剩下的元素数
				blockSplitLength = blockSize * valueSize;//大块分割大小
			for (int i = 0;i < intactBlockCount;i++) {
				byte[] part = blocks.get(i);
				int partLength = blockSplitLength;//全部复制
				System.arraycopy(part, 0, thisData, copyPosition, partLength);
				copyPosition += partLength;
			}
			if (remainder > 0) {
				byte[] part = blocks.get(intactBlockCount);//最后一个大块
				int partLength = remainder * valueSize;//剩下的字节
				System.arraycopy(part, 0, thisData, copyPosition, partLength);
			}
			return new PackedIntArray(valueSize, thisData);
		}
		public void clear() {
			count = 0;
			blocks.clear();
			blocks.trimToSize();
		}
		public int size() {
			return count;
		}
	}
}
