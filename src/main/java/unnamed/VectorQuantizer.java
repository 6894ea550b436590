package unnamed;

public abstract class VectorQuantizer implements Quantizer {

	
	/**
	 * Quantizes a vector, using the previous vector and reading from the
	 * given bit source.
	 */
	public abstract void search(float[] rv, float[] lastRV, int scaleSignal,
			BitBuffer bs);

	/**
	 * Processes a vector starting at the given offset using the given bit
	 * source.
	 */
	public abstract void encode(float[] rv, int offset, BitBuffer bs);

	protected VectorQuantizer() {
	}

	/**
	 * Reads a 6-bit codebook index from the bit source and adds the weighted
	 * codebook vector to the receiving array.
	 * 
	 * @param rv
	 *            - Receiving array of data
	 * @param fineCodebook
	 *            - Codebook to take the vector from
	 * @param bs
	 *            - Bit source supplying the index
	 * @param weight
	 *            - Factor applied to the codebook vector
	 * @param vectorSize
	 * @param roffset
	 *            - Sample offset for receiving array
	 */
	protected void accumulate(float[] rv, int[] fineCodebook,
			BitBuffer bs, float weight, int vectorSize,
			int roffset) {

		// A 6-bit index picks one of 64 entries, and entry n starts at n*vectorSize. For example,
		// index 5 with size 10 reads elements 50 to 59.
		int fineIndex = bs.readBits(0x6);

		for (int i = 0; i < vectorSize; i++) {
			// Adds to rv rather than assigning, so rv must already hold the base values.
			rv[i + roffset] += weight * fineCodebook[fineIndex * vectorSize + i];
		}
	}

	/**
	 * Finds the codebook entry nearest to the signal vector (squared
	 * distance), subtracts it from the signal and returns its index.
	 * 
	 * @param v
	 *            - The signal data
	 * @param vstart
	 *            - The starting offset for the signal data
	 * @param codebook
	 *            - Acceptable values for the vector quantizer
	 * @param crange
	 *            - Size of codebook
	 * @param vectorSize
	 *            - How many components in the vector
	 */
	protected static int nearestIndex(float[] v, int vstart, int[] codebook,
			int crange, int vectorSize) {
		// Walks the codebook contiguously, so it needs at least crange*vectorSize values.
		int perVectorIterator = 0;
		float distance = 0;
		int firstIndex = 0;

		for (int i = 0; i < crange; i++) {
			float d = 0;

			for (int j = 0; j < vectorSize; j++) {
				float k = v[vstart + j] - codebook[perVectorIterator++];
				d += k * k;
			}

			// i == 0 seeds the best distance, and the strict comparison makes ties keep the
			// earliest entry. With crange 0, entry 0 is still subtracted and 0 returned.
			if (d < distance || i == 0) {
				distance = d;
				firstIndex = i;
			}
		}

		// Leaves the residual in v, in place, for any later stage.
		for (int i = 0; i < vectorSize; i++) {
			v[vstart + i] -= codebook[firstIndex * vectorSize + i];
		}

		return firstIndex;
	}

	/**
	 * Like nearestIndex, but each component's squared difference is
	 * multiplied by a weight.
	 * 
	 * @param samples
	 *            - Signal data
	 * @param soffset
	 *            - Offset in signal data to start searching
	 * @param weights
	 *            - Per-component weights
	 * @param woffset
	 *            - Offset in the weights
	 * @param codebook
	 *            - Acceptable quanta of measure
	 * @param crange
	 *            - Amount of quanta to choose from
	 * @param vectorSize
	 *            - Size of a vector in the signal
	 */

	protected static int nearestWeighted(float[] samples, int soffset,
			float[] weights, int woffset, int[] codebook, int crange, int vectorSize) {
		int pat = 0;
		float distance = 0;
		int firstIndex = 0;

		for (int i = 0; i < crange; i++) {
			float d = 0;

			for (int j = 0; j < vectorSize; j++) {
				float k = samples[soffset + j] - codebook[pat++];
				// A zero weight makes that component count for nothing in the search, though it is
				// still subtracted below.
				d += weights[woffset + j] * k * k;
			}

			if (d < distance || i == 0) {
				distance = d;
				firstIndex = i;
			}
		}

		for (int i = 0; i < vectorSize; i++) {
			samples[soffset + i] -= codebook[firstIndex * vectorSize + i];
		}

		return firstIndex;
	}
}
