/*
 * Stores bits behind one interface with two backings: SingleLongBitStore keeps up to 64 bits in
 * one long and rejects any index or shift outside 0 to 63, while LongArrayBitStore keeps an array
 * of longs that grows on demand. expand copies a single-long store into an array store, so callers
 * can go past 64 bits and keep the same indexes. The array store maps a logical index to a
 * physical bit through a shared offset. shiftLeft lowers that offset and prepends words instead of
 * moving existing bits, and every access adds the offset back.
 */
package app.bitset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Backing implementation for storing and manipulating bits.
 */
public interface BitStore {

    /**
     * Set the bit at the specified position
     */
    void set(int index);

    /**
     * Flip the bit at the specified position
     */
    void flip(int index);

    /**
     * Clear all bits to zero
     */
    void clear();

    /**
     * Get the value of the bit at the specified position
     */
    boolean get(int index);

    /**
     * Shift the bits in the bit store to the left.  This results in the number of bits
     * being shifted introducing "empty" bits in the lower place positions.  For example shifting
     * binary 1 left by 2 would create binary 100.
     *
     * @param numBits the number of bits to shift.
     */
    void shiftLeft(int numBits);

    /**
     * Single long BitStore.  This caps the number of bits to 64.
     */
    final class SingleLongBitStore implements BitStore {

        /**
         * Every index and shift in this class is checked here; the input is returned unchanged so
         * the check can sit inline in a shift expression.
         */
        public static int checkBitRange(final int input) {
            if (input < 0 || input > 63) {
                throw new IllegalArgumentException(
                    String.format("input must be between 0 and 63: %s", input));
            }
            return input;
        }

        public long bits = 0L;

        @Override
        public void set(final int index) {
            bits |= 1L << checkBitRange(index);
        }

        @Override
        public void flip(final int index) {
            bits ^= 1L << checkBitRange(index);
        }

        @Override
        public void clear() {
            bits = 0L;
        }

        @Override
        public void shiftLeft(final int numBits) {
            // Shift counts are limited to 0 to 63 as well, and bits moved past position 63 are
            // lost.
            bits <<= checkBitRange(numBits);
        }

        @Override
        public boolean get(int index) {
            // Masking with 1 after the signed shift keeps bit 63 readable, even though >> copies
            // the sign bit down.
            return ((bits >> checkBitRange(index)) & 1) == 1;
        }

        /**
         * Expand the bit store
         *
         * @return a BitStore capable of holding more than 64 bits.
         */
        public BitStore expand() {
            return new LongArrayBitStore(this);
        }

        @Override
        public String toString() {
            // Leading zeros are dropped, so a store with bits 0 and 2 set prints as 101.
            return Long.toBinaryString(bits);
        }
    }

    final class LongArrayBitStore implements BitStore {

        /**
         * Word 0 holds the lowest physical bits; logical index i lives at physical bit i plus
         * offset.
         */
        public long[] words;

        /**
         * shiftLeft keeps this between 0 and 64 by renormalising any negative value.
         */
        public int offset = 0;

        /**
         * Zero is accepted, and the input is returned so the check can be used inline.
         */
        public static int checkNonNegative(final int input) {
            if (input < 0) {
                throw new IllegalArgumentException(
                    String.format("input must be a positive number: %s", input));
            }
            return input;
        }

        public LongArrayBitStore() {
            this.words = new long[1];
        }

        public LongArrayBitStore(final SingleLongBitStore singleLongBitSet) {
            // The offset starts at zero and word 0 takes the old bits, so each index reads the
            // same bit as in the single-long store.
            this.words = new long[] {singleLongBitSet.bits, 0};
        }

        @Override
        public void shiftLeft(int numBits) {
            // Shifting moves the logical origin down rather than the bits: after a shift, index i
            // reads the bit that index i minus numBits read before.
            offset -= checkNonNegative(numBits);
            if (offset < 0) {
                // Example: offset 0 and a shift of 3 give offset -3, so one word is prepended and
                // the offset becomes -3 % 64 + 64 = 61; index 3 then maps to 64, word 1 bit 0,
                // where the old bit 0 now sits.
                final int numMissingWords = (offset / -64) + 1;
                final long[] currentWords = words;
                final long[] newWords = new long[currentWords.length + numMissingWords];
                // Old words move up by numMissingWords slots, which leaves zeroed words below them
                // as the new low bits.
                System.arraycopy(currentWords, 0, newWords, numMissingWords, currentWords.length);
                words = newWords;
                offset = (offset % 64) + 64;
            }
        }

        @Override
        public void set(int index) {
            checkNonNegative(index);
            final int wordIndex = wordIndex(index);
            words[wordIndex] |= 1L << bitIndex(index);
        }

        @Override
        public void flip(int index) {
            checkNonNegative(index);
            final int wordIndex = wordIndex(index);
            words[wordIndex] ^= 1L << bitIndex(index);
        }

        @Override
        public void clear() {
           // Only the bits are zeroed; the array length and the offset stay as they are.
           Arrays.fill(words, 0);
        }

        /**
         * Old words keep their positions and the added words start at zero; callers here only pass
         * a size larger than the current array.
         */
        public final void resize(final int minSize) {
            final long[] resizedWords = new long[minSize];
            final long[] currentWords = words;
            if (currentWords != null) {
                System.arraycopy(currentWords, 0, resizedWords, 0, currentWords.length);
            }
            words = resizedWords;
        }

        /**
         * The array grows when the index lies past its end, so even get on a high index allocates
         * words.
         */
        public final int wordIndex(final int index) {
            final int wordIndex = (index + offset) / 64;
            if (wordIndex > words.length - 1) {
                resize(wordIndex + 1);
            }
            return wordIndex;
        }

        public final int bitIndex(final int index) {
            return (index + offset) % 64;
        }

        @Override
        public boolean get(int index) {
            checkNonNegative(index);
            final int wordIndex = wordIndex(index);
            return (words[wordIndex] & (1L << bitIndex(index))) != 0L;
        }

        public List<Integer> listSetBits() {
            final List<Integer> setbits = new ArrayList<>();
            // This counts the logical indexes the array can hold, so the loop covers every stored
            // bit and get never has to grow the array.
            final int word_bits = (words.length * 64) - offset;
            for (int i = 0; i < word_bits; i++) {
                if (get(i)) {
                    setbits.add(i);
                }
            }
            return setbits;
        }

        @Override
        public String toString() {
            // Set indexes are printed in ascending order, for example {0,3} when bits 0 and 3 are
            // set.
            final StringBuilder builder = new StringBuilder("{");
            final List<Integer> setbits = listSetBits();
            final int numWords = setbits.size();
            for (int word = 0; word < numWords; word++) {
                if (word > 0) {
                    builder.append(',');
                }
                builder.append(setbits.get(word));
            }
            builder.append('}');
            return builder.toString();
        }
    }
}
