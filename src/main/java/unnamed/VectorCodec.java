package unnamed;

/**
 * Only the decoding contract; each subclass decides how the BitBuffer is consumed.
 */
public abstract class VectorCodec
{
  public abstract void unquantize(float[] paramArrayOfFloat, int paramInt1, int paramInt2, BitBuffer paramBitBuffer);
  public abstract void quantize(float[] paramArrayOfFloat1, float[] paramArrayOfFloat2, float[] paramArrayOfFloat3, float[] paramArrayOfFloat4, int paramInt1, int paramInt2, float[] paramArrayOfFloat5, int paramInt3, float[] paramArrayOfFloat6, BitBuffer paramBitBuffer, int paramInt4);
}
