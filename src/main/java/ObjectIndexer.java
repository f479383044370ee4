/**
 * Maps an object to an integer index, as each implementation defines it.
 */
public interface ObjectIndexer { 
	public int indexOf(Object o); 
}
