/*
 * Instances register themselves in a static array at their index, so getByIndex and readFrom can
 * map a number back to its constant. A second instance with the same index throws
 * IllegalArgumentException. Colour questions are answered through bit masks tested at the colour's
 * index.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class IndexedConstant {
	public IndexedConstant getNext() {
		return null;
	}

	public static final IndexedConstant getByIndex(int i) {
		return registry[i];
	}


	public static final IndexedConstant readFrom(DataInput in) {
		try {
			try {
				// readByte is signed, so bytes 128 to 255 give negative indices that become an
				// IOException, as indices past the end do.
				return registry[in.readByte()];
			} catch(ArrayIndexOutOfBoundsException e) {
				throw new IOException();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}


	public final boolean isPrimary() {
		return (flags & 1) != 0;
	}


	public final boolean isSecondary() {
		return (flags & 2) != 0;
	}


	public final boolean isTertiary() {
		return (flags & 4) != 0;
	}


	public boolean isSpecial() {
		return (flags & 64) != 0;
	}


	public final boolean isAllowedFor(Colour p) {
		// Masks hold one bit per colour index; ownMask 5 allows the colours with index 0 and 2,
		// and null is always refused.
		return p == null? false:
			(ownMask & (1 << p.index)) != 0;
	}


	public final boolean isLegalFor(Colour p) {
		return p == null? false:
			(legalMask & (1 << p.index)) != 0;
	}


	public final boolean isBlockedFor(Colour p) {
		return (blockedMask & (1 << p.index)) != 0;
	}


	public final boolean isOccupiedBy(Colour p) {
		return pointColor != null && pointColor == p;
	}


	public static int registrySize() {
		return registry.length;
	}


	protected IndexedConstant(
		int index,
		int flags,
		int ownMask,
		int legalMask,
		int blockedMask,
		Colour pointColor
	) {
		this.index = index;
		this.flags = flags;
		this.ownMask = ownMask;
		this.legalMask = legalMask;
		this.blockedMask = blockedMask;
		this.pointColor = pointColor;

		// Grow the registry as needed; not thread-safe.
		if (index >= registry.length) {
			// Growth is exact: index 5 in a one-slot registry gives six slots, and slots 1 to 4
			// read as null until they are filled.
			IndexedConstant[] tmp =
				new IndexedConstant[index + 1];
			System.arraycopy(registry, 0, tmp, 0, registry.length);
			registry = tmp;
		}
		if (registry[index] != null)
			throw new IllegalArgumentException();
		registry[index] = this;
	}


	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


	public final int index;
	private final int ownMask;
	private final int flags;
	private final int blockedMask;
	public final int legalMask;
	public final Colour pointColor;

	private static IndexedConstant[] registry = new IndexedConstant[0];

	/**
	 * Flags 32 sets none of the bits the predicates test; the masks of 1 cover only the colour
	 * with index 0.
	 */
	public static final IndexedConstant NONE = new IndexedConstant(
			0, 32, 1, 1, 0, Colour.NONE);
}
