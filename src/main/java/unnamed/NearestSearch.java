/*
 * Helpers for searching a codebook. nearestIndex finds the value closest to a scalar among the
 * first count values. The two collectTopK methods score each codebook vector against a slice of
 * target, and keep the best count entries sorted with the lowest score first. The codebook is
 * stored row by row: entryCount rows of dimension floats each.
 */
package unnamed;

public class NearestSearch {

  public static final int nearestIndex(float value, float[] values, int count) {
    int i = 0;
    float bestDistance = 0.0F;
    for (int j = 0; j < count; j++) {
      float distance = (value - values[j]);
      distance *= distance;
      // Ties keep the earlier index; a count of 0 returns 0.
      if (j == 0 || distance < bestDistance) {
        i = j;
        bestDistance = distance;
      }
    } 
    return i;
  }
  
  // Keeps the count best entries (smallest distance first) in bestIndices/bestDistances.
  public static final void collectTopK(float[] target, int offset, float[] codebook, int dimension, int entryCount, float[] energies, int count, int[] bestIndices, float[] bestDistances) {
    int codebookPos = 0, used = 0;
    for (int k = 0; k < entryCount; k++) {
      // The score is half the energy minus the dot product; when energies are the squared norms of
      // the entries, this ranks entries the same way as squared distance.
      float f = 0.5F * energies[k];
      for (int j = 0; j < dimension; j++) {
        f -= target[offset + j] * codebook[codebookPos++];
      } 
      // The first count entries always go in; a later one goes in only if it beats the current
      // last slot.
      if (k < count || f < bestDistances[count - 1]) {
        int j;
        // Insertion sort from the end. While fewer than count slots are filled (j > used), it
        // shifts without comparing. E.g. count 3 with scores 5, 2, 4 gives [5], then [2,5], then
        // [2,4,5].
        for (j = count - 1; j >= 1 && (j > used || f < bestDistances[j - 1]); j--) {
          bestDistances[j] = bestDistances[j - 1];
          bestIndices[j] = bestIndices[j - 1];
        } 
        bestDistances[j] = f;
        bestIndices[j] = k;
        used++;
      } 
    } 
  }
  
  // Like collectTopK, but a negated match is stored as index + entryCount.
  public static final void collectTopKSigned(float[] target, int offset, float[] codebook, int dimension, int entryCount, float[] energies, int count, int[] bestIndices, float[] bestDistances) {
    int codebookPos = 0, used = 0;
    for (int k = 0; k < entryCount; k++) {
      float f = 0.0F;
      for (int m = 0; m < dimension; m++) {
        f -= target[offset + m] * codebook[codebookPos++];
      }
      // A positive f means a negative dot product, so the negated entry fits better; flipping f
      // gives -|dot| before half the energy is added.
      boolean negated = (f > 0.0F);
      if (negated)
        f = -f; 
      f = (float)(f + 0.5D * energies[k]);
      if (k < count || f < bestDistances[count - 1]) {
        int m;
        for (m = count - 1; m >= 1 && (m > used || f < bestDistances[m - 1]); m--) {
          bestDistances[m] = bestDistances[m - 1];
          bestIndices[m] = bestIndices[m - 1];
        } 
        bestDistances[m] = f;
        bestIndices[m] = k;
        used++;
        if (negated)
          bestIndices[m] = bestIndices[m] + entryCount; 
      } 
    } 
  }
}
