package unnamed;

/**
 * Sorts flat binary records.
 * It sorts in ascending order, treating each short as a signed value.
 */
public class RecordSorter {
    int recordSize;
    short[] pivot;

    /**
     * Compares the specified record with the pivot.  The first
     * differing entry determines the response. If no entries are
     * different (and therefore equal), zero is returned.
     * @param  array  the array containing the candiate record.
     * @param  index the index of the candidate record.
     * @return  -1 if the candidate sorts before the pivot; 1 if the
     *       candidate sorts after the pivot; and 0 if the two items are
     *       entirely equal.
     */
    private int compareWithPivot(short[] array, int index) {
        // Turns a record number into a short offset; with recordSize 4, record 3 starts at short
        // 12.
        index *= recordSize;

        for (int i = 0; i < recordSize; i++) {
            // Shorts compare as signed values, so -1 sorts before 0.
            if (array[index] > pivot[i])
                return 1;
            if (array[index] < pivot[i])
                return -1;
            index++;
        }
        return 0;
    }

    /**
     * Swaps two record in an array.
     * @param array the array containing the records to swap.
     * @param index1 the index of the first record to swap.
     * @param index2 the index of the second record to swap.
     */
    private void swapRecords(short[] array, int index1, int index2) {
        if (index1 == index2) //nothing to do, they're the same
            return;

        index1 *= recordSize;
        index2 *= recordSize;

        for (int i = 0; i < recordSize; i++) {
            short s = array[index1];
            array[index1++] = array[index2];
            array[index2++] = s;
        }
    }

    /** recursive routine that actually sorts things */
    void quickSort(short[] array, int left, int right) {
        int left2 = left, right2 = right;
        if (right > left) {
            // The middle record is chosen before scaling: left 0 and right 5 give record 2. It is
            // copied out because swaps move records during partitioning.
            int pivotIndex = (left+right)/2 * recordSize;
            for (int i = 0; i < recordSize; i++)
                pivot[i] = array[pivotIndex++];

            while (left2 <= right2) {
                // The bounds stop each scan at the range ends, even when every record is below or
                // above the pivot.
                while (left2 < right && compareWithPivot(array, left2) < 0) {
                    left2++;
                }
                while (right2 > left && compareWithPivot(array, right2) > 0) {
                    right2--;
                }
                // Records equal to the pivot are swapped too. Both indexes move on each swap, so
                // the loop always makes progress.
                if (left2 <= right2) {
                    swapRecords(array, left2++, right2--);
                }
            }

            // Recursion starts only after partitioning, so each level can overwrite the shared
            // pivot buffer. Because of this, one instance must not sort two arrays at once.
            if (left < right2) {
                quickSort(array, left, right2);
            }
            if (left2 < right) {
                quickSort(array, left2, right);
            }
        }
    }

    /**
     * sorts the specified array.
     * @param array the array to be sorted.
     * @param recordSize the size of a record.
     * @param length the number of records to be sorted.
     */
    public void sort(short[] array, int recordSize, int length) {
        this.recordSize = recordSize;
        pivot = new short[this.recordSize];

        // A length of 0 or 1 makes right no greater than left, so nothing is touched.
        quickSort(array, 0, length-1);
    }
}
