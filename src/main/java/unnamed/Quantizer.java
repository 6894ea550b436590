package unnamed;

/**
 * Marks the line spectral pair quantisers that a mode can use.
 */
public interface Quantizer {
}
