package unnamed;

/**
 * Wrapper for events.  An Event object holds information about an event.
 * Subclasses may add more information. <p>
 */
public class Event
{

	/**
	 * The source of this event.
	 */
	public final Object source;

	/**
	 * The type of this event.
	 */
	public final int type;

	/**
	 * An object that the source can optionally insert.
	 */
	public final Object data;

	/**
	 * Creates an event without data.
	 * 
	 * @param source
	 *            The event source.
	 * @param type
	 *            The event type.
	 */
	public Event(Object source, int type)
	{
		this(source, type, null);
	}

	/**
	 * Creates an event.
	 * 
	 * @param source
	 *            The event source.
	 * @param type
	 *            The event type.
	 * @param data
	 *            The type-specific data.
	 */
	public Event(Object source, int type, Object data)
	{
		this.source = source;
		this.type = type;
		this.data = data;
	}

	public int hashCode()
	{
		int code = type;
		if (source != null)
		{
			// Null fields are skipped, so they leave the code unchanged; equal events therefore
			// get equal codes.
			code = code * -1640524983 + source.hashCode();
		}
		if (data != null)
		{
			code = code * -1640524983 + data.hashCode();
		}
		return code;
	}

	public boolean equals(Object obj)
	{
		// The classes must match exactly, so a subclass instance never equals a base Event, even
		// with the same fields.
		if (obj == null || !obj.getClass().equals(this.getClass()))
		{
			return false;
		}
		Event event = (Event) obj;
		// source is dereferenced here, so only events with a non-null source can be compared. data
		// may be null.
		return this.type == event.type && this.source.equals(event.source)
				&& (this.data == null ? event.data == null : this.data
						.equals(event.data));
	}
}
