/*
 * Callback that receives a changed region as x, y, width and height.
 */
package unnamed;

public interface RegionListener {
	void onRegionChanged(int x, int y, int width, int height);
}
