package unnamed;

public class CurveSmoother extends VectorQuantizer
{

    public final void search(float[] in, float[] work, int vectorCount,
        BitBuffer out)
    {
        for (int i = 0; i < vectorCount; i++)
            work[i] = in[i];
        float[] w = weights(work, vectorCount);

        // Convert to deltas from a straight line.
        for (int i = 0; i < vectorCount; i++) {
            // Line values run from 0.25 at i = 0 to 2.5 at i = 9.
            work[i] = (float) (work[i] - (0.25 * i + 0.25));
        }

        // Scale.
        for (int i = 0; i < vectorCount; i++)
            work[i] *= 256F;

        // Find the nearest vector for the fixed codebook.
        out.writeBits(nearestIndex(work, 0, Codebooks.STAGE1, 64, vectorCount), 6);

        // Scale again and search the two halves with weights.
        for (int i = 0; i < vectorCount; i++)
            work[i] *= 2F;
        // Each codebook index is written in 6 bits, matching its 64 entries. The halves cover
        // entries 0-4 and 5-9.
        out.writeBits(nearestWeighted(work, 0, w, 0, Codebooks.STAGE2_LOW, 64, 5), 6);
        out.writeBits(nearestWeighted(work, 5, w, 5, Codebooks.STAGE2_HIGH, 64, 5), 6);

        // Undo the scaling and leave the residual.
        for (int i = 0; i < vectorCount; i++)
            work[i] = (float) (work[i] * 0.0019531);

        // 0.0019531 is about 1/512, undoing the 256 and 2 scalings before the residual is taken.
        for (int i = 0; i < vectorCount; i++)
            work[i] = in[i] - work[i];
    }

    /**
     * The weights of the entries, from the spacing between neighbours; TableSource, the higher
     * modes' quantiser, takes the same.
     */
    static float[] weights(float[] work, int vectorCount)
    {
        // w holds 20 entries, so vectorCount must be at most 20. Since work[1] and
        // work[vectorCount - 2] are read, it must also be at least 2.
        float[] w = new float[20];
        // Calculate weights from the spacing between neighbours.
        w[0] = 1.0F / (work[1] - work[0]);
        // The end weights use the plain inverse gap, without squaring or MIN_DIFF.
        w[vectorCount - 1] = 1.0F / (work[vectorCount - 1] - work[vectorCount - 2]);
        for (int i = 1; i < vectorCount - 1; i++) {
            // Inverse square of the padded gap: a gap of 0.1 gives 1 / (0.25 * 0.25) = 16. The
            // larger of the two sides is kept.
            float w1 =
                1.0F
                    / ((MIN_DIFF + work[i] - work[i - 1]) * (MIN_DIFF + work[i]
                        - work[i - 1]));
            float w2 =
                1.0F
                    / ((MIN_DIFF + work[i + 1] - work[i]) * (MIN_DIFF
                        + work[i + 1] - work[i]));
            w[i] = w1 > w2 ? w1 : w2;
        }
        return w;
    }

    public final void encode(float[] work, int vectorCount, BitBuffer out)
    {
        // Prepare for diffs from straight-line.
        for (int i = 0; i < vectorCount; i++) {
            work[i] = 0.25F * i + 0.25F;
        }

        // Stage 1 uses about 1/256 over 10 entries; stage 2 uses about 1/512 over two halves of 5.
        accumulate(work, Codebooks.STAGE1, out, 0.0039062F, 10, 0);
        accumulate(work, Codebooks.STAGE2_LOW, out, 0.0019531F, 5, 0);
        accumulate(work, Codebooks.STAGE2_HIGH, out, 0.0019531F, 5, 5);
    }

    private final static float MIN_DIFF = (float) 0.15;

}
