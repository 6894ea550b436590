/*
 * Public, mutable found flag with start, end and depth counters; the constructor is private.
 */
package unnamed;

class SearchState {
    public boolean found = false;
    public int start = 0;
    public int end = 0;
    public int depth = 0;

    private SearchState() {}
}
