/**
 * Node with an integer id and a name, which toString returns. With stripLeadMarker set, a name
 * starting "{!" loses everything up to and including the first "}", so "{!x}Sales" becomes
 * "Sales".
 */
public class PvxNode{
    protected int m_id;
    protected String m_name;


    public PvxNode(int id, String name,boolean stripLeadMarker) {
        m_id = id;
        if (stripLeadMarker){
            if (name.startsWith("{!")){
                int end=name.indexOf("}");
                if (end!=-1){
                    name=name.substring(end+1);
                }
            }
        }
        m_name = name;

    }

    public int getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public String toString() {
        return m_name;
    }
}
