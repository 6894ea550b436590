package unnamed;

/**
 * Line spectral pair quantiser of the higher modes: five 6-bit stages (30 bits), the whole vector
 * first and then each half twice, every stage in finer steps.
 */
public class TableSource extends VectorQuantizer
{

    public final void search(float[] in, float[] work, int vectorCount,
        BitBuffer out)
    {
        for (int i = 0; i < vectorCount; i++)
            work[i] = in[i];
        float[] w = CurveSmoother.weights(work, vectorCount);

        // Deltas from the straight line, in steps of 1/256.
        for (int i = 0; i < vectorCount; i++)
            work[i] = (float) (work[i] - (0.25 * i + 0.25)) * 256F;
        out.writeBits(nearestIndex(work, 0, Codebooks.STAGE1, 64, vectorCount), 6);

        // Low half in steps of 1/512, then 1/1024.
        for (int i = 0; i < vectorCount; i++)
            work[i] *= 2F;
        out.writeBits(nearestWeighted(work, 0, w, 0, Codebooks.STAGE2_LOW, 64, 5), 6);
        for (int i = 0; i < 5; i++)
            work[i] *= 2F;
        out.writeBits(nearestWeighted(work, 0, w, 0, Codebooks.STAGE3_LOW, 64, 5), 6);

        // High half the same way.
        out.writeBits(nearestWeighted(work, 5, w, 5, Codebooks.STAGE2_HIGH, 64, 5), 6);
        for (int i = 5; i < vectorCount; i++)
            work[i] *= 2F;
        out.writeBits(nearestWeighted(work, 5, w, 5, Codebooks.STAGE3_HIGH, 64, 5), 6);

        // What is left, back in radians (1/1024), gives the quantised values.
        for (int i = 0; i < vectorCount; i++)
            work[i] = in[i] - work[i] * 0.00097656F;
    }

    public final void encode(float[] work, int vectorCount, BitBuffer out)
    {
        for (int i = 0; i < vectorCount; i++) {
            work[i] = 0.25F * i + 0.25F;
        }

        accumulate(work, Codebooks.STAGE1, out, 0.0039062F, 10, 0);
        accumulate(work, Codebooks.STAGE2_LOW, out, 0.0019531F, 5, 0);
        accumulate(work, Codebooks.STAGE3_LOW, out, 0.00097656F, 5, 0);
        accumulate(work, Codebooks.STAGE2_HIGH, out, 0.0019531F, 5, 5);
        accumulate(work, Codebooks.STAGE3_HIGH, out, 0.00097656F, 5, 5);
    }

}
