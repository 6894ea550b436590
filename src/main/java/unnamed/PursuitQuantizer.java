/*
 * Encodes a block of residual as one codebook entry per frame slot, each scaled by 1/32, choosing
 * entries with a beam search that keeps the beamWidth lowest-error partial paths after every slot.
 * quantize builds filtered atoms, runs the search with beamA/beamB as current and next residuals
 * and pathsB/pathsA as previous and next code paths, writes the winning codes to a BitBuffer, adds
 * the unfiltered excitation to out and removes its filtered version from residual. unquantize
 * reads the same codes and adds the same excitation, so both sides agree when they share codebook,
 * bitCount and signedMode. The work arrays are instance fields, so one instance cannot serve two
 * calls at once.
 */
package unnamed;

/**
 * Matching-pursuit vector codec: selects atoms from a codebook
 * using beam search.
 */
public class PursuitQuantizer extends VectorCodec {
    private int vectorLength;
    private int stageWidth;
    private int frameSlots;
    /**
     * entryCount rows of stageWidth integers, row e starting at index e * stageWidth.
     */
    private int[] codebook;
    private int entryCount;
    private int bitCount;
    /**
     * A nonzero value lets a code select a negated entry; quantize writes bitCount + signedMode
     * bits per code while unquantize reads 1 + bitCount, so the two match when it is 1.
     */
    private int signedMode;

    private int[] selected;
    private int[] signBits;
    private float[] workVector;
    private float[] output;
    private float[] norms;
    private float[] scratch;

    /**
     * beamA holds each kept path's residual for the current slot, beamB receives the next slot's,
     * and the two swap after every slot.
     */
    private float[][] beamA;
    private float[][] beamB;
    /**
     * pathsB holds the codes chosen so far by each kept path; pathsA holds the ranked paths being
     * built for the next slot.
     */
    private int[][] pathsA;
    private int[][] pathsB;

    public PursuitQuantizer(int vectorLength, int stageWidth, int frameSlots,
                            int[] codebook, int bitCount, int signedMode) {
        this.vectorLength = vectorLength;
        this.stageWidth = stageWidth;
        this.frameSlots = frameSlots;
        this.codebook = codebook;
        this.bitCount = bitCount;
        this.signedMode = signedMode;
        this.selected = new int[frameSlots];
        this.signBits = new int[frameSlots];
        // e.g. 5 bits give 32 entries.
        this.entryCount = 1 << bitCount;

        // Beam buffers hold at most 10 rows; quantize clamps its beamWidth to the same bound.
        this.beamA = new float[10][vectorLength];
        this.beamB = new float[10][vectorLength];
        this.pathsB = new int[10][frameSlots];
        this.pathsA = new int[10][frameSlots];
        this.workVector = new float[vectorLength];
        this.output = new float[vectorLength];
        this.scratch = new float[vectorLength];
        this.norms = new float[entryCount];
    }

    @Override
    public final void quantize(float[] residual, float[] state1, float[] state2,
                                   float[] state3, int stateOffset, int length,
                                   float[] out, int outOffset, float[] window,
                                   BitBuffer bits, int beamWidth) {
        if (beamWidth > 10) {
            beamWidth = 10;
        }

        // Atoms are rebuilt on every call because they depend on window.
        float[] atoms = new float[entryCount * stageWidth];
        int[] topK = new int[beamWidth];
        float[] topScores = new float[beamWidth];
        float[] bestScores = new float[beamWidth];
        float[] prevBest = new float[beamWidth];

        // -1 marks a slot whose code is not chosen yet.
        for (int b = 0; b < beamWidth; ++b) {
            for (int f = 0; f < frameSlots; ++f) {
                pathsA[b][f] = pathsB[b][f] = -1;
            }
        }
        // Every beam row starts as the same residual.
        for (int b = 0; b < beamWidth; ++b) {
            for (int i = 0; i < length; ++i) {
                beamA[b][i] = residual[i];
            }
        }

        // Build candidate atoms by convolving codebook with window
        for (int e = 0; e < entryCount; ++e) {
            // Each atom is the codebook row convolved with window and cut to stageWidth samples:
            // atom[i] = sum over j <= i of codebook[j] * window[i - j] / 32; e.g. i = 1 gives (c0
            // * w1 + c1 * w0) / 32.
            int atomBase = e * stageWidth;
            int cbBase = e * stageWidth;
            for (int i = 0; i < stageWidth; ++i) {
                atoms[atomBase + i] = 0.0f;
                for (int j = 0; j <= i; ++j) {
                    atoms[atomBase + i] += 0.03125 * codebook[cbBase + j] * window[i - j];
                }
            }
            // norms[e] is the atom's energy, handed to NearestSearch together with the atoms.
            norms[e] = 0.0f;
            for (int i = 0; i < stageWidth; ++i) {
                norms[e] += atoms[atomBase + i] * atoms[atomBase + i];
            }
        }

        for (int b = 0; b < beamWidth; ++b) {
            // Accumulated error of each path, starting at 0.
            prevBest[b] = 0.0f;
        }

        // Beam search over frame slots
        for (int f = 0; f < frameSlots; ++f) {
            // Slot f covers samples pos to pos + stageWidth - 1; e.g. stageWidth 10, slot 2 covers
            // 20 to 29.
            int pos = f * stageWidth;

            for (int b = 0; b < beamWidth; ++b) {
                // -1 marks an empty rank; the checks below test < -0.5 because real scores are
                // sums of squares and never negative.
                bestScores[b] = -1.0f;
            }

            // Try candidates from each beam entry
            for (int b = 0; b < beamWidth; ++b) {
                // topK receives beamWidth candidate codes for this path's residual; in signed mode
                // a code of entryCount or more stands for the entry entryCount below it, negated.
                if (signedMode != 0) {
                    NearestSearch.collectTopKSigned(
                        beamA[b], pos, atoms, stageWidth, entryCount,
                        norms, beamWidth, topK, topScores);
                } else {
                    NearestSearch.collectTopK(
                        beamA[b], pos, atoms, stageWidth, entryCount,
                        norms, beamWidth, topK, topScores);
                }

                for (int c = 0; c < beamWidth; ++c) {
                    float score = 0.0f;

                    // Copy current beam residual
                    float[] src = beamA[b];
                    // Only the slot's own samples are copied here; the tail is filled later, and
                    // only for candidates that can enter the beam.
                    for (int i = pos; i < pos + stageWidth; ++i) {
                        workVector[i] = src[i];
                    }

                    // Subtract selected atom
                    float sign = 1.0f;
                    int idx = topK[c];
                    // e.g. entryCount 32 and code 35 select entry 3 with sign -1.
                    if (idx >= entryCount) {
                        sign = -1.0f;
                        idx -= entryCount;
                    }
                    int aBase = idx * stageWidth;
                    if (sign > 0.0f) {
                        for (int i = 0; i < stageWidth; ++i) {
                            workVector[pos + i] -= atoms[aBase + i];
                        }
                    } else {
                        for (int i = 0; i < stageWidth; ++i) {
                            workVector[pos + i] += atoms[aBase + i];
                        }
                    }

                    // Score
                    score = prevBest[b];
                    // The score is the path's earlier error plus the squared error left in this
                    // slot after the atom is subtracted.
                    for (int i = pos; i < pos + stageWidth; ++i) {
                        score += workVector[i] * workVector[i];
                    }

                    // Update full residual on promising candidates
                    if (score < bestScores[beamWidth - 1] || bestScores[beamWidth - 1] < -0.5f) {
                        // Reached only when the candidate beats the worst kept rank or that rank
                        // is empty, so the tail work is skipped for candidates that cannot be
                        // kept.
                        for (int i = pos + stageWidth; i < length; ++i) {
                            workVector[i] = src[i];
                        }
                        // Adds the part of each pulse's filtered response that falls past the
                        // slot, which the truncated atom left out: the pulse at pos + i reaches
                        // sample w through window[w - pos - i]; e.g. stageWidth 4, i = 1, the
                        // first tail sample pos + 4 uses window[3].
                        for (int i = 0; i < stageWidth; ++i) {
                            sign = 1.0f;
                            idx = topK[c];
                            if (idx >= entryCount) {
                                sign = -1.0f;
                                idx -= entryCount;
                            }
                            float pulse = sign * 0.03125f * codebook[idx * stageWidth + i];
                            int wIdx = 0;
                            int filterIdx = stageWidth - i;
                            wIdx += pos + stageWidth;
                            while (wIdx < length) {
                                workVector[wIdx] -= pulse * window[filterIdx++];
                                ++wIdx;
                            }
                        }

                        // Insert into best beam (sorted by score ascending)
                        for (int k = 0; k < beamWidth; ++k) {
                            // Ranks stay sorted by ascending score; a new entry shifts every worse
                            // rank down one and drops the last.
                            if (score < bestScores[k] || bestScores[k] < -0.5f) {
                                for (int m = beamWidth - 1; m > k; --m) {
                                    // Only samples from the next slot onward are copied, since
                                    // later slots never read earlier samples of a beam row.
                                    for (int ii = pos + stageWidth; ii < length; ++ii) {
                                        beamB[m][ii] = beamB[m - 1][ii];
                                    }
                                    for (int ff = 0; ff < frameSlots; ++ff) {
                                        pathsA[m][ff] = pathsA[m - 1][ff];
                                    }
                                    bestScores[m] = bestScores[m - 1];
                                }
                                for (int ii = pos + stageWidth; ii < length; ++ii) {
                                    beamB[k][ii] = workVector[ii];
                                }
                                for (int ff = 0; ff < frameSlots; ++ff) {
                                    // The new path is the source path's codes plus this slot's
                                    // code.
                                    pathsA[k][ff] = pathsB[b][ff];
                                }
                                pathsA[k][f] = topK[c];
                                bestScores[k] = score;
                                break;
                            }
                        }
                    }
                }

                // At slot 0 every beam row, path and prior score is the same, so expanding more
                // than beam 0 would only add duplicates.
                if (f == 0) {
                    break;
                }
            }

            // Swap beam buffers
            float[][] tmpBeam = beamA;
            beamA = beamB;
            beamB = tmpBeam;

            // pathsA is copied rather than swapped because the next slot rebuilds pathsA from
            // pathsB row by row.
            for (int b = 0; b < beamWidth; ++b) {
                for (int ff = 0; ff < frameSlots; ++ff) {
                    pathsB[b][ff] = pathsA[b][ff];
                }
            }
            for (int b = 0; b < beamWidth; ++b) {
                prevBest[b] = bestScores[b];
            }
        }

        // Write codes
        for (int f = 0; f < frameSlots; ++f) {
            // Rank 0 holds the lowest-error path. In signed mode the code is below 2*entryCount
            // and needs one extra bit. unquantize reads it back as one sign bit followed by
            // bitCount index bits.
            selected[f] = pathsA[0][f];
            bits.writeBits(selected[f], bitCount + signedMode);
        }

        // Reconstruct
        for (int f = 0; f < frameSlots; ++f) {
            // Rebuilds with the same sign rule and scale as unquantize, so this side tracks what
            // the decoder will produce.
            float sign = 1.0f;
            int idx = selected[f];
            if (idx >= entryCount) {
                sign = -1.0f;
                idx -= entryCount;
            }
            for (int i = 0; i < stageWidth; ++i) {
                output[stageWidth * f + i] = sign * 0.03125f * codebook[idx * stageWidth + i];
            }
        }

        // Mix into output and run the synthesis filter
        for (int i = 0; i < length; ++i) {
            // Adds to out rather than overwriting it, as unquantize does.
            out[outOffset + i] += output[i];
        }
        // scratch receives output run through AdaptiveFilter with the three filter states, and
        // subtracting it leaves in residual what this stage did not match.
        AdaptiveFilter.synthesize(output, 0, state1, state2, state3, scratch, length, stateOffset);
        for (int i = 0; i < length; ++i) {
            residual[i] -= scratch[i];
        }
    }

    @Override
    public final void unquantize(float[] out, int offset, int length, BitBuffer bits) {
        // Read all codes
        for (int f = 0; f < frameSlots; ++f) {
            if (signedMode != 0) {
                signBits[f] = bits.readBits(1);
            } else {
                signBits[f] = 0;
            }
            selected[f] = bits.readBits(bitCount);
        }

        // Reconstruct
        for (int f = 0; f < frameSlots; ++f) {
            float sign = 1.0f;
            if (signBits[f] != 0) {
                sign = -1.0f;
            }
            for (int i = 0; i < stageWidth; ++i) {
                out[offset + stageWidth * f + i] += sign * 0.03125f * codebook[selected[f] * stageWidth + i];
            }
        }
    }
}
