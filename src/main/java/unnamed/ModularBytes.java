package unnamed;

import java.math.BigInteger;

/**
 * Functions for byte arrays mod things.
 */
public class ModularBytes {
    /**
     * Raises the value of a byte array to a power modulo a number.
     * @param  a the exponent
     * @param  b the modulus
     * @param  p the base, as unsigned big-endian bytes
     * @param  blen block length
     * @return  the result; padded to the block length unless the base
     *       already has that length.
     */
    public static byte[] modPowPadded(
        BigInteger a, BigInteger b, byte[] p, int blen
    ) {
        BigInteger bigA = new BigInteger(1, p);
        // toByteArray can add a leading zero sign byte or come out shorter than blen.
        byte[] r = bigA.modPow(a, b).toByteArray();
        // A base already blen long returns the raw result, with no padding or trimming.
        if (p.length == blen) return r;
        byte[] response = new byte[blen];
        if (r.length > blen) {
            for (int i = 0; i < r.length - blen; i++) {
                // Extra leading bytes must all be zero; otherwise the value does not fit in blen
                // and an exception is thrown.
                if (r[i] != 0) throw new IllegalArgumentException();
            }
            System.arraycopy(r, r.length - blen, response, 0, blen);
        } else {
            // Left-pads with zeros: blen 4 and r {1,2} give {0,0,1,2}.
            System.arraycopy(r, 0, response, blen - r.length, r.length);
        }
        return response;
    }
}
