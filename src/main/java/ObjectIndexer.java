/**
 * Orders objects: compareTo is below 0 when this comes first, above 0 when it comes after.
 */
public interface ObjectIndexer { 
	public int compareTo(Object o); 
}
