package unnamed;

/**
 * The quantizing and unquantizing contract; each subclass decides how the BitBuffer is written
 * and read.
 */
public abstract class VectorCodec
{
  public abstract void unquantize(float[] paramArrayOfFloat, int paramInt1, int paramInt2, BitBuffer paramBitBuffer);
  public abstract void quantize(float[] paramArrayOfFloat1, float[] paramArrayOfFloat2, float[] paramArrayOfFloat3, float[] paramArrayOfFloat4, int paramInt1, int paramInt2, float[] paramArrayOfFloat5, int paramInt3, float[] paramArrayOfFloat6, BitBuffer paramBitBuffer, int paramInt4);
}
