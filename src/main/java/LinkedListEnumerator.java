/*
 * Walks LinkedListEntry nodes along their next links starting from pos and returns each node's
 * ImageVector. nextElement throws NoSuchElementException once pos is null.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

class LinkedListEnumerator implements Enumeration{
    public LinkedListEntry pos;

    public LinkedListEnumerator(LinkedList list){
    }

    public boolean hasMoreElements(){
        return pos != null;
    }

    public Object nextElement(){
        if(pos == null){
            throw new NoSuchElementException();
        }

        LinkedListEntry tmp = pos;
	pos = pos.next;
	return tmp.val;
    }
}
