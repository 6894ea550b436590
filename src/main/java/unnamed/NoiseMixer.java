/*
 * quantize runs the noise and filter arrays through AdaptiveFilter.analyze. It adds the len
 * results to vector from vectorPos, then zeroes those noise entries. unquantize adds uniform
 * random values from -1.5 up to 1.5 to count entries.
 */
package unnamed;

/**A vector codec that adds noise.*/
public class NoiseMixer extends unnamed.VectorCodec
{


public final void quantize(float[] noise, float[] distortion2,
 float[] distortion1, float[] imposition, int n, int len, float[] vector,
 int vectorPos, float[] tempBuffer, BitBuffer unsupported, int flags)
{
   float[] temp = new float[len];
   AdaptiveFilter.analyze(noise, 0, distortion2, distortion1, imposition,
    temp, len, n);
   for (int i = 0; i < len; ++i)
      vector[i + vectorPos] += temp[i];
   for (int i = 0; i < len; ++i) noise[i] = 0.0f;
}


public final void unquantize(float[] v, int start, int count,
 BitBuffer unsupported)
{
   // Math.random lies in [0, 1), so (r - 0.5) * 3 lies in [-1.5, 1.5).
   for (int i = 0; i < count; ++i)
      v[i + start] += (float)((Math.random() - 0.5) * 3.0);
}


} //class NoiseMixer
