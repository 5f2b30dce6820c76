/**
 * Node of a doubly linked list holding one ImageVector; a null value throws NullPointerException.
 */
class LinkedListEntry
{
    protected ImageVector val = null;
    protected LinkedListEntry next = null;
    protected LinkedListEntry prev = null;

    public LinkedListEntry(ImageVector o){
	if (o == null){
            throw new NullPointerException();
	}
        val = o;
    }
}
