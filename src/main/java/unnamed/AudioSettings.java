/*
 * Decodes one frame header from a BitBuffer: a sign bit and a 5-bit magnitude set the gain, then 2
 * bits pick the quality.
 */
package unnamed;

/**
* Gain and quality settings read from an encoded audio frame.
*/
public class AudioSettings {

	public static final float [] GAIN_TABLE = {0.25f, 0.315f, 0.397f, 0.5f};

	private float gain         = 1;
	private float quality      = 0.5f;
	private float scale        = 1;
	private float offset       = 1;

	public int readFrame(BitBuffer in) {
		float sign     = in.readBits(1) !=  0 ? -1.0f : 1.0f;
		// The gain is exp(±0.25·n) for n from 0 to 31; for example, sign 1 with n = 4 gives
		// exp(-1) ≈ 0.368.
		gain                                  = (float)Math.exp(sign * 0.25 *
					   in.readBits(5));
		quality                               = GAIN_TABLE[in.readBits(2)];
		return 0;
	}
}
