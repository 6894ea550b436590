package unnamed;

/**
 * Marks the constructor of ElementIterator that DynamicArray uses; it carries nothing.
 */
class DynamicArrayAccess {
}
