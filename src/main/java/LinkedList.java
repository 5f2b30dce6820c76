import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Doubly linked list of ImageVector found by getVectorName. Names are not checked for duplicates,
 * and lookups return the first match.
 */
class LinkedList
{
    public LinkedListEntry start = null;
    public LinkedListEntry end = null;
    public int numElements;
    /**
     * Appends an ImageVector to the end of the list.
     * @param  val the ImageVector to add, which must not be null.
     * @throws NullPointerException if val is null.
     */
    public void addElement(ImageVector val){
       
        if (val == null) throw new NullPointerException();
        LinkedListEntry newLinkedListEntry = new LinkedListEntry(val);
	numElements++;

	if (start == null){ start = end = newLinkedListEntry; }
    	else { end.next = newLinkedListEntry; newLinkedListEntry.prev = end; end = newLinkedListEntry; }
	  
    }

       
   /**
    * Removes an Entry from the List
    * @param st a String which represents the vector name of the ImageVector to delete.
    * @return true if the entry was removed, false if no entry with that name exists.
    * @throws NullPointerException if st is null.
    */

    public boolean removeElement(String st){

	if (st == null) throw new NullPointerException();
	
	LinkedListEntry pos = findEntry(st);
	if (pos == null) return false;
	numElements--;
		
	// Unlinks the entry from both neighbours. The removed entry's own links are left as they were.
	if (pos == start) start = pos.next;
	else pos.prev.next = pos.next;
	if (pos == end) end = pos.prev;
	else pos.next.prev = pos.prev;
	
        return true;
    }
        
    private LinkedListEntry findEntry(String val){
	if (isEmpty() || val == null) return null;
        LinkedListEntry cur = start;
        while (cur != null)
        {
            if (cur.val.getVectorName().equals(val)) return cur;
            else cur = cur.next;
        }
        return null;
    }

	/**
	 * Checks for the existence of this ImageVectorName in the List
	 * @param  val a String representing the ImageVectorName of the ImageVector in the list.
	 * @return true if an ImageVector with that name is in the list.
	 */
    public boolean contains(String val)
    {
        return findEntry(val) != null;
    }



    /**
     * Retrieves an ImageVector based on its ImageVectorName
     *@param  val  String representing the image vector's name.
     *@return  the ImageVector specified by the input String variable.
     */
    public ImageVector getEntry(String val){
        
    	// Throws NullPointerException when no entry has that name.
    	return(findEntry(val).val);
    }


    	
    /**
     * Checks whether the list holds anything to paint.
     * @return false if the "*default*" entry is empty and is the only element in the list.
     */
	public boolean requiresPaint(){
	// Needs a "*default*" entry. Without one, getEntry throws.
	if(getEntry("*default*").size() == 0 && (numElements == 1)) return false;
	return true;
	}
    
    public boolean isEmpty(){
     return start == null;
    }
    
    public Enumeration elements() {
	return new LinkedListEnumerator(this);
    }
    
    public LinkedListEntry getLinkedListEntry()
    {
        return start;
    }

	/**
	 * Class which supports enumerations on this list
	 */
    	class LinkedListEnumerator implements Enumeration{
        protected LinkedListEntry pos;

        public LinkedListEnumerator(LinkedList list){
            pos = list.getLinkedListEntry();
        }

        public boolean hasMoreElements(){
            return pos != null;
        }

        public Object nextElement(){
            if(pos == null) throw new NoSuchElementException();
            LinkedListEntry tmp = pos;
            pos = pos.next;
            return tmp.val;
        }
    }
	

    /**
     * Inner class
     * Class which wraps an ImageVector and links it to its neighbours in the list.
     */

    class LinkedListEntry
    {
    	protected LinkedListEntry next = null;
    	protected LinkedListEntry prev = null;
       	protected ImageVector val = null;

        public LinkedListEntry(ImageVector o){
            if (o == null) throw new NullPointerException();
            val = o;
        }
                    
    }

}
